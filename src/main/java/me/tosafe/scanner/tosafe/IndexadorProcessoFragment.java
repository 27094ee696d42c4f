/*
 * Shows the form for creating a process of one type: its fields, an organization picker and a save
 * button. The fields come either from the three-argument constructor or, when campos is null, from
 * a query started on a new thread whose callback stores them and builds the form. configCampos
 * does all its view work on the UI thread and hides the dialog that onCreateView showed. Saving
 * validates the form and sends an inclusion request, then lists the processes of that type to find
 * the new one and open its action panel. Choosing an organization stores the type and the fields
 * on MainActivity before opening a tree screen.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Factories.CampoIndexadorFactory;
import me.tosafe.scanner.tosafe.customTreeView.IconTreeItem;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultaCamposTipoProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.IncluirProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultaCamposTipoProcesso;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestIncluirProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestProximoNumerador;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

@SuppressLint("ValidFragment")
public class IndexadorProcessoFragment extends Fragment implements  OnBackPressedListener{

    ResponseConsultarTiposProcessos tipoProcesso;
    ArrayList<ResponseConsultarCampos> campos;
    /**
     * The selected organization node. Its text fills txtOrganizacao and its id becomes the
     * establishment code on save; it is null when the one-argument constructor is used.
     */
    IconTreeItem itemArvoreOrganizacional;
    EditText txtOrganizacao;
    Button btnSalvarProcesso;
    MainActivity mainActivity;


    /**
     * Leaves campos null, which makes onCreateView fetch the fields for this process type.
     */
    public IndexadorProcessoFragment(ResponseConsultarTiposProcessos tipoProcesso) {
        this.tipoProcesso = tipoProcesso;
    }

    /**
     * With non-null campos, onCreateView builds the form straight away and sends no query.
     */
    public IndexadorProcessoFragment(ResponseConsultarTiposProcessos tipoProcesso, ArrayList<ResponseConsultarCampos> campos, IconTreeItem itemArvoreOrganizacional) {
        this.tipoProcesso = tipoProcesso;
        this.itemArvoreOrganizacional = itemArvoreOrganizacional;
        this.campos = campos;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_indexador_processo, container, false);

        mainActivity = (MainActivity) getActivity();
        // Shown here and hidden at the end of configCampos, on both the fetch path and the direct
        // path.
        mainActivity.showDialog();
        if (this.campos == null) {
            // The query starts off the UI thread. Because configCampos posts its work to the UI
            // thread, building the form is correct whichever thread the callback runs on.
            new Thread(() -> {
                ConsultaCamposTipoProcessoServices services = new ConsultaCamposTipoProcessoServices(getActivity(), (campos)->{
                    // Stored before building the views because configCampos reads campos.
                    this.campos = campos;
                    configCampos(view);
                    return true;
                });
                RequestConsultaCamposTipoProcesso request = new RequestConsultaCamposTipoProcesso();
                request.setCodTipoProcesso(tipoProcesso.getCodTipoProcesso());
                request.setToken(mainActivity.getUsuarioLogado().getToken());
                services.execute(request);
            }).start();
        }else {
            configCampos(view);
        }
        return view;

    }

    @Override
    public void onBackPressed() {
        // Back returns to the process list of the same process type.
        mainActivity.openConsultaProcessos(this.tipoProcesso);
    }

    private void configCampos(View view) {
        // Config indexadores
        // All view lookups and listener setup happen on the UI thread, whichever thread calls
        // this.
        mainActivity.runOnUiThread(() -> {
            CampoIndexadorFactory factory = new CampoIndexadorFactory(getActivity());
            txtOrganizacao = (EditText) view.findViewById(R.id.txtOrganizacao);
            btnSalvarProcesso = (Button) view.findViewById(R.id.btnSalvarProcesso);
            LinearLayout indexadores = (LinearLayout) view.findViewById(R.id.indexadores);
            for (int i = 0; i < campos.size(); i++ ) {
                // "N" fields get a numerator input whose request names the process type instead of
                // a document type.
                if (campos.get(i).codTipoCampo.equalsIgnoreCase("N")) {

                    RequestProximoNumerador request = new RequestProximoNumerador();
                    request.setToken(((MainActivity) getActivity()).getUsuarioLogado().getToken());
                    request.setCodigoCampo(campos.get(i).codCampo);
                    request.setCodigoTipoProcesso(tipoProcesso.getCodTipoProcesso());

                    indexadores.addView(factory.makeNumeradorTextInput(campos.get(i), request));
                }
                else
                    indexadores.addView(factory.makeTextInput(campos.get(i)));
            }
            // Stores the type and the current field list on the activity before opening the tree
            // screen, so the same field objects can still be reached after leaving this fragment.
            txtOrganizacao.setOnClickListener((View v) -> {
                // Config seleção de treeview organizacional
                ((MainActivity) getActivity()).localTipoProcesso = tipoProcesso;
                ((MainActivity) getActivity()).camposProcesso = campos;
                ((MainActivity) getActivity()).openArvoreOrganizacionalFragment();
            });
            btnSalvarProcesso.setOnClickListener((View v) -> {

                // An empty text means no organization was filled in. This is checked before the
                // fields are validated, and the handler returns with nothing sent.
                if (txtOrganizacao.getText().toString().isEmpty()) {
                    Toast.makeText(mainActivity, "Organização é obrigatória..", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!Utils.validarCampos(getActivity(), campos))
                    return;


                mainActivity.showDialog();
                // Prepara e envia a requisição de inclusão do processo
                IncluirProcessoServices services = new IncluirProcessoServices(mainActivity, (processo) -> {
                    mainActivity.runOnUiThread(() -> {
                        if (processo.isError()) {
                            Toast.makeText(mainActivity, processo.getError(), Toast.LENGTH_LONG).show();
                        } else {
                            AbrirNovoProcesso(processo.getCodProcesso());
                        }
                    });
                    return true;
                });
                RequestIncluirProcessos incluirProcessosRequest = new RequestIncluirProcessos();
                incluirProcessosRequest.token = mainActivity.getUsuarioLogado().getToken();
                incluirProcessosRequest.campos = getCamposIncluirProcesso(campos);
                // Reads the node directly, so itemArvoreOrganizacional must be non-null when
                // saving.
                incluirProcessosRequest.codEstabelecimento = itemArvoreOrganizacional.id;
                incluirProcessosRequest.codTipoProcesso = tipoProcesso.getCodTipoProcesso();
                incluirProcessosRequest.acoesIndicacaoUsuarioAutorizacao = mainActivity.acoes;
                services.execute(incluirProcessosRequest);
            });
            // Fills the organization text when the fragment was built with a node, and only after
            // the listeners are attached.
            if (itemArvoreOrganizacional != null) {
                txtOrganizacao.setText(itemArvoreOrganizacional.text);
            }
            mainActivity.hideDialog();
        });
    }

    /**
     * The inclusion response gives only a code, so this queries the processes of the same type and
     * searches them for that code. The first match opens its action panel, hides the dialog and
     * shows a success toast. With no match it shows a message about creation or permission failing
     * and returns to the process list. The callback returns true only when a match was found.
     */
    private void AbrirNovoProcesso(Integer codProcesso) {
        mainActivity.showDialog();
        // Consultar processos
        ProcessoServices services = new ProcessoServices(mainActivity, (processos) -> {
            for (ResponseConsultarProcessos processo : processos) {
                if (processo.getCodProcesso() == codProcesso) {
                    mainActivity.openPainelAcaoProcessoFragment(tipoProcesso, processo);
                    mainActivity.hideDialog();
                    Toast.makeText(mainActivity, "Processo criado com sucesso.", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            mainActivity.hideDialog();
            Toast.makeText(mainActivity, "Não foi possível criar seu processo ou seu usuário não possui permissão para o papel desta fase do processo.", Toast.LENGTH_LONG).show();
            mainActivity.openConsultaProcessos(tipoProcesso);
            return false;
        });
        RequestConsultarProcessos consultarProcessosRequest = new RequestConsultarProcessos();
        consultarProcessosRequest.token = mainActivity.getUsuarioLogado().getToken();
        consultarProcessosRequest.jsonData.codTipoProcesso = tipoProcesso.getCodTipoProcesso();
        services.execute(consultarProcessosRequest);
    }

    /**
     * Maps each field, in order, to a name/value pair, taking the value from conteudoDigitado. An
     * empty list gives an empty list.
     */
    private ArrayList<RequestIncluirProcessos.IncluirProcessoCampo> getCamposIncluirProcesso(ArrayList<ResponseConsultarCampos> campos) {
        ArrayList<RequestIncluirProcessos.IncluirProcessoCampo> camposIncluir = new ArrayList();
        for (int i=0; i < campos.size(); i++) {
            RequestIncluirProcessos.IncluirProcessoCampo campo = new RequestIncluirProcessos.IncluirProcessoCampo();
            ResponseConsultarCampos c = campos.get(i);
            campo.NomCampo = c.nomCampo;
            campo.Valor = c.conteudoDigitado;
            camposIncluir.add(campo);
        }
        return camposIncluir;
    }

}
