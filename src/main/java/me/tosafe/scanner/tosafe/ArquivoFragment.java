/*
 * Shows one captured document and lets the user save it, send it for indexing or publish it.
 * onCreateView picks the standalone or the process setup from mainActivity.tipoFuncionalidade.
 * Each setup fills the two text fields, sets which buttons are enabled from the user's permissions
 * and from whether documentoCapturaModel.campos is filled, and wires the click handlers. The
 * single documentoCapturaModel field is shared state: click listeners clear its campos, background
 * threads fill or create it, and it is passed to the other screens opened through MainActivity.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.Models.IndexadorModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.TipoDocumentoServices;

/**
 * Screen for one captured document. It shows the organization and the document type, and offers
 * save, classify (index) and publish. Setup depends on MainActivity.tipoFuncionalidade: CAPTURA
 * and QRCODE for a standalone document, PROCESSO for a document inside a process.
 */
@SuppressLint("ValidFragment")
public class ArquivoFragment extends Fragment implements OnBackPressedListener {
    /**
     * Assigned in onCreateView; every setup, button and dialog method reads it, so none of them
     * may run before the view is created.
     */
    MainActivity mainActivity;
    /**
     * Stays 0 and null when the model is null or has no codEstabelecimento; an empty organization
     * description is what disables the type field and the classify and publish buttons.
     */
    int codArvoreOrganizacional;
    String dscArvoreOrganizacional;

    /**
     * May be null; the process setup, publishing and saving each create one on demand when it is
     * missing.
     */
    DocumentoCapturaModel documentoCapturaModel;

    EditText txtOrganizacao;
    EditText txtTipoDocumento;

    Button btnSalvar;
    Button btnClassificar;
    Button btnPublicar;

    /**
     * Leaves the model and the organization unset, so the standalone screen opens with no
     * organization and with classify and publish disabled.
     */
    public ArquivoFragment() {

    }

    @SuppressLint("ValidFragment")
    public ArquivoFragment(DocumentoCapturaModel documentoCapturaModel){
        this.documentoCapturaModel = documentoCapturaModel;
        // The organization is copied only when the establishment code is present; Integer.parseInt
        // throws NumberFormatException for a non-numeric code, e.g. "12" gives 12 but "12a" fails.
        if(documentoCapturaModel != null && documentoCapturaModel.codEstabelecimento != null) {
            this.codArvoreOrganizacional = Integer.parseInt(documentoCapturaModel.codEstabelecimento);
            this.dscArvoreOrganizacional = documentoCapturaModel.dscEstabelecimento;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainActivity = (MainActivity) getActivity();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_arquivo, container, false);

        txtOrganizacao = (EditText)view.findViewById(R.id.txtOrganizacao);
        txtTipoDocumento = (EditText)view.findViewById(R.id.txtTipoDocumento);

        btnSalvar = (Button) view.findViewById(R.id.btnSalvar);
        btnClassificar = (Button) view.findViewById(R.id.btnClassificarDocumento);
        btnPublicar= (Button) view.findViewById(R.id.btnPublicarDocumento);

        // The two mode checks are independent; for any other tipoFuncionalidade neither setup
        // runs, so no button gets a listener.
        if(mainActivity.tipoFuncionalidade == MainActivity.TipoFuncionalidade.CAPTURA || mainActivity.tipoFuncionalidade == MainActivity.TipoFuncionalidade.QRCODE)
            ConfigTelaCapturaDocumentoAvulso();

        if(mainActivity.tipoFuncionalidade == MainActivity.TipoFuncionalidade.PROCESSO) {
            // The process code is stamped before the process setup runs, so the model carries it
            // into indexing and publishing.
            if(documentoCapturaModel != null)
                documentoCapturaModel.codProcesso = mainActivity.localProcesso.getCodProcesso();

            ConfigTelaCapturaDocumentoProcesso();
        }

        return view;
    }

    /**
     * Maps the two permissions, and whether index fields exist, onto the enabled state, colour and
     * label of the classify and publish buttons. Without an organization or a model both are
     * disabled. Otherwise the six branches cover every permission pair: with both permissions and
     * no campos, publish reads "ENVIAR PARA CLASSIFICAÇÃO"; with campos it reads "PUBLICAR
     * DOCUMENTO"; with only publish permission and no campos, publish is disabled; with only send
     * permission, classify is disabled and publish sends for classification.
     */
    private void configBotoes(){
        boolean indEnviar = mainActivity.getUsuarioLogado().isIndPermissaoEnviarDocumentosClassificacao();
        boolean indPublicar = mainActivity.getUsuarioLogado().isIndPermissaoPublicarDocumentos();

        if(documentoCapturaModel == null || dscArvoreOrganizacional == null || dscArvoreOrganizacional.isEmpty()) {
            btnClassificar.setEnabled(false);
            btnClassificar.setBackgroundResource(R.color.cardview_dark_background);
            btnPublicar.setEnabled(false);
            btnPublicar.setText("ENVIAR PARA CLASSIFICAÇÃO");
            btnPublicar.setBackgroundResource(R.color.cardview_dark_background);
        }else {
            if (indEnviar && indPublicar && (documentoCapturaModel == null || documentoCapturaModel.campos == null)) {
                btnClassificar.setEnabled(true);
                btnClassificar.setBackgroundResource(R.color.colorPrimary);
                btnPublicar.setEnabled(true);
                btnPublicar.setText("ENVIAR PARA CLASSIFICAÇÃO");
                btnPublicar.setBackgroundResource(R.color.colorPrimary);
            } else if (indEnviar && indPublicar && documentoCapturaModel != null && documentoCapturaModel.campos != null) {
                btnClassificar.setEnabled(true);
                btnClassificar.setBackgroundResource(R.color.colorPrimary);
                btnPublicar.setEnabled(true);
                btnPublicar.setText("PUBLICAR DOCUMENTO");
                btnPublicar.setBackgroundResource(R.color.colorPrimary);
            } else if (!indEnviar && indPublicar && (documentoCapturaModel == null || documentoCapturaModel.campos == null)) {
                btnClassificar.setEnabled(true);
                btnClassificar.setBackgroundResource(R.color.colorPrimary);
                btnPublicar.setEnabled(false);
                btnPublicar.setText("PUBLICAR DOCUMENTO");
                btnPublicar.setBackgroundResource(R.color.cardview_dark_background);
            } else if (!indEnviar && indPublicar && documentoCapturaModel != null && documentoCapturaModel.campos != null) {
                btnClassificar.setEnabled(true);
                btnClassificar.setBackgroundResource(R.color.colorPrimary);
                btnPublicar.setEnabled(true);
                btnPublicar.setText("PUBLICAR DOCUMENTO");
                btnPublicar.setBackgroundResource(R.color.colorPrimary);
            } else if (indEnviar && !indPublicar) {
                btnClassificar.setEnabled(false);
                btnClassificar.setBackgroundResource(R.color.cardview_dark_background);
                btnPublicar.setEnabled(true);
                btnPublicar.setText("ENVIAR PARA CLASSIFICAÇÃO");
                btnPublicar.setBackgroundResource(R.color.colorPrimary);
            } else if (!indEnviar && !indPublicar) {
                btnClassificar.setEnabled(false);
                btnClassificar.setBackgroundResource(R.color.cardview_dark_background);
                btnPublicar.setEnabled(false);
                btnPublicar.setText("ENVIAR PARA CLASSIFICAÇÃO");
                btnPublicar.setBackgroundResource(R.color.cardview_dark_background);
            }
        }
    }

    private void ConfigTelaCapturaDocumentoAvulso(){
        // Choosing a document type requires an organization first, because the type tree is loaded
        // for that organization.
        txtTipoDocumento.setEnabled(dscArvoreOrganizacional != null && !dscArvoreOrganizacional.isEmpty());

        if(dscArvoreOrganizacional != null && !dscArvoreOrganizacional.isEmpty()) {
            txtOrganizacao.setText(dscArvoreOrganizacional);
            configBotoes();

            // Picking another type discards the filled index fields, since fields belong to the
            // previous type.
            txtTipoDocumento.setOnClickListener(v -> {
                if(documentoCapturaModel != null)
                    documentoCapturaModel.campos = null;

                ((MainActivity) getActivity()).openArvoreDocumentalFragment(codArvoreOrganizacional, dscArvoreOrganizacional);
            });
        }

        if(documentoCapturaModel!= null && documentoCapturaModel.codTipoDocumento != null) {
            txtTipoDocumento.setText(documentoCapturaModel.dscTipoDocumento);
            configBotoes();
        }else {
            // configBotoes may enable classify, so it is forced off afterwards when no type is
            // chosen yet, because there are no fields to index without a type.
            txtTipoDocumento.setText("");
            configBotoes();
            btnClassificar.setEnabled(false);
            btnClassificar.setBackgroundResource(R.color.cardview_dark_background);
        }

        txtOrganizacao.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openArvoreOrganizacionalFragment();
        });

        btnSalvar.setOnClickListener(v -> {
            salvarArquivo();
        });

        btnClassificar.setOnClickListener(v -> {
            classificarDocumento();
        });

        btnPublicar.setOnClickListener(v -> {
           publicarDocumento();
        });
    }

    /**
     * Sets the screen up for a document that belongs to the current process: the organization
     * comes from localProcesso and cannot be changed, and the save button is hidden. If no model
     * was passed in, an empty one is created here, so the rest of the method and the later click
     * handlers always see a model.
     */
    private void ConfigTelaCapturaDocumentoProcesso(){
        txtTipoDocumento.setEnabled(dscArvoreOrganizacional != null && !dscArvoreOrganizacional.isEmpty());

        btnSalvar.setVisibility(View.INVISIBLE);

        if(documentoCapturaModel != null){
            // An existing model's establishment is overwritten with the process's, whatever
            // organization it carried before.
            documentoCapturaModel.codEstabelecimento = String.valueOf(mainActivity.localProcesso.getCodEstabelecimento());
            documentoCapturaModel.dscEstabelecimento = mainActivity.localProcesso.getNomEstabelecimento();

            // Pre-fills index values from the process only when a type is already chosen, since
            // fields are looked up by type, and only for a type that uses index fields.
            if(documentoCapturaModel.codTipoDocumento != null && !documentoCapturaModel.codTipoDocumento.isEmpty() && documentoCapturaModel.indUtilizarIndexadores)
                copiarIndexadoresProcesso();
        }
        else{
            documentoCapturaModel = new DocumentoCapturaModel();
            documentoCapturaModel.codEstabelecimento = String.valueOf(mainActivity.localProcesso.getCodEstabelecimento());
            documentoCapturaModel.dscEstabelecimento = mainActivity.localProcesso.getNomEstabelecimento();
        }

        txtOrganizacao.setEnabled(false);
        // Overrides the enabled state set at the top of the method, so a type can always be picked
        // inside a process.
        txtTipoDocumento.setEnabled(true);
        txtOrganizacao.setText(documentoCapturaModel.dscEstabelecimento);

        // Opens the process-specific type picker with this model, after clearing fields that
        // belonged to the previous type.
        txtTipoDocumento.setOnClickListener(v -> {
            if(documentoCapturaModel != null)
                documentoCapturaModel.campos = null;

            ((MainActivity) getActivity()).openTipoDocumentoProcessoFragment(documentoCapturaModel);
        });

        if(documentoCapturaModel!= null && documentoCapturaModel.codTipoDocumento != null) {
            txtTipoDocumento.setText(documentoCapturaModel.dscTipoDocumento);

            btnClassificar.setEnabled(true);
            btnClassificar.setBackgroundResource(R.color.colorPrimary);
            // Classification is offered only for types that use index fields; for other types the
            // button is hidden and publishing is enabled directly.
            btnClassificar.setVisibility(documentoCapturaModel.indUtilizarIndexadores ? View.VISIBLE : View.INVISIBLE);

            if(documentoCapturaModel.indUtilizarIndexadores) {
                // For indexed types, publishing waits until campos exists, either from indexing or
                // from the copy out of the process.
                if (documentoCapturaModel.campos != null) {
                    btnPublicar.setEnabled(true);
                    btnPublicar.setBackgroundResource(R.color.colorPrimary);
                } else {
                    btnPublicar.setEnabled(false);
                    btnPublicar.setBackgroundResource(R.color.cardview_dark_background);
                }
            }else{
                btnPublicar.setEnabled(true);
                btnPublicar.setBackgroundResource(R.color.colorPrimary);
            }
        }else {
            txtTipoDocumento.setText("");
            btnClassificar.setEnabled(false);
            btnClassificar.setBackgroundResource(R.color.cardview_dark_background);
        }

        if(documentoCapturaModel!= null && documentoCapturaModel.codTipoDocumento != null && documentoCapturaModel.campos != null)
            txtTipoDocumento.setText(documentoCapturaModel.dscTipoDocumento);

        txtOrganizacao.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openArvoreOrganizacionalFragment();
        });

        btnSalvar.setOnClickListener(v -> {
            salvarArquivo();
        });

        btnClassificar.setOnClickListener(v -> {
            classificarDocumento();
        });

        btnPublicar.setOnClickListener(v -> {
            publicarDocumento();
        });
    }

    /**
     * Runs only when the model has no fields yet. It shows the progress dialog, then on a
     * background thread asks TipoDocumentoServices for the type's fields. It copies into each
     * field the value of the process indexer whose key matches the field label, stores the list as
     * campos, and enables publish and hides the dialog on the UI thread. When the type code is
     * empty it just hides the dialog.
     */
    private void copiarIndexadoresProcesso() {
        if(documentoCapturaModel != null && documentoCapturaModel.campos == null ) {
                mainActivity.showDialog();
            new Thread(() -> {
                if(documentoCapturaModel.codTipoDocumento != null && !documentoCapturaModel.codTipoDocumento.isEmpty()) {
                    TipoDocumentoServices services = new TipoDocumentoServices(mainActivity);
                    // The type code is parsed as an int here, so it must be numeric; the company
                    // comes from the logged-in user.
                    ArrayList<ResponseConsultarCampos> listaCampos = services.consultarCampos(mainActivity.usuarioLogado.getCodEmpresa(), Integer.parseInt(documentoCapturaModel.codTipoDocumento));

                    for (int i = 0; i < listaCampos.size(); i++) {
                        IndexadorModel indexador = consultarIndexador(listaCampos.get(i).dscLabelCampo);

                        if (indexador != null) {
                            // Both valor and conteudoDigitado get the indexer value, so the field
                            // counts as already typed. Labels with no matching indexer keep what
                            // the service returned.
                            listaCampos.get(i).valor = indexador.getValIndexador();
                            listaCampos.get(i).conteudoDigitado = indexador.getValIndexador();
                        }
                    }

                    documentoCapturaModel.campos = listaCampos;

                    getActivity().runOnUiThread(() -> {
                        btnPublicar.setEnabled(true);
                        btnPublicar.setBackgroundResource(R.color.colorPrimary);

                        mainActivity.hideDialog();
                    });
                }else getActivity().runOnUiThread(() -> {
                    mainActivity.hideDialog();
                });
            }).start();

            if(documentoCapturaModel.campos != null) {
                btnPublicar.setEnabled(true);
                btnPublicar.setBackgroundResource(R.color.colorPrimary);
            }
        }
    }

    /**
     * Scans the process indexers in order and returns the first whose key equals the label
     * ignoring case, e.g. label "Nome" matches key "NOME"; it returns null when none matches or
     * the list is empty.
     */
    private IndexadorModel consultarIndexador(String indexadorKey){
        List<IndexadorModel> indexadores = mainActivity.localProcesso.getIndexadores();

        for (int i = 0; i < indexadores.size(); i++){
            if(indexadores.get(i).getChvIndexador().equalsIgnoreCase(indexadorKey.toLowerCase()))
                return indexadores.get(i);
        }

        return null;
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; "Sim" returns to the capture screen and drops the unsaved
        // document state held here.
        new AlertDialog.Builder(getActivity())
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja sair desta tela?\nATENÇÃO! Todos os dados não salvos serão perdidos.")
                .setPositiveButton("Sim", (dialog, which) -> {
                    ((MainActivity)getActivity()).openCaptureFragment();
                })
                .setNegativeButton("Não", null)
                .show();
    }

    private void publicarDocumento() {
        // Field validation runs before any dialog; with no model, Utils.validarCampos receives
        // null fields.
        if(!validarCampos())
            return;

        // The plain confirmation is used when fields exist or when the document is in a process;
        // otherwise the user is warned that the document will be published without indexing.
        String mens = (documentoCapturaModel != null && documentoCapturaModel.campos != null) || mainActivity.tipoFuncionalidade == MainActivity.TipoFuncionalidade.PROCESSO ? "Term certeza que deseja publicar este arquivo?" : "Este documento ainda não foi classificado. Term certeza que deseja publicar este documento sem indexação?";

        new AlertDialog.Builder(getActivity())
                .setTitle("2 SAFE")
                .setMessage(mens)
                .setPositiveButton("Sim", (dialog, which) -> {
                    ((MainActivity)getActivity()).showDialog();

                    new Thread(() -> {

                        // A model is built from the selected organization only when none exists,
                        // with PDF as its content type; an existing model keeps its own content
                        // type.
                        if(documentoCapturaModel == null){
                            documentoCapturaModel = new DocumentoCapturaModel();
                            documentoCapturaModel.codEstabelecimento = String.valueOf(codArvoreOrganizacional);
                            documentoCapturaModel.dscEstabelecimento = dscArvoreOrganizacional;
                            documentoCapturaModel.contentType = "application/pdf";
                        }

                        // Only the first activated gallery item is checked; when it uses
                        // CredDefense the upload is switched to JPEG and flagged.
                        if(((MainActivity)getActivity()).adapter != null && ((MainActivity) getActivity()).adapter.getGalleryActivatedList().get(0).getUseCredDefense()){
                            documentoCapturaModel.contentType = "image/jpeg";
                            documentoCapturaModel.useCredDefense = true;
                        }

                        ((MainActivity)getActivity()).openPublicarArquivoFragment(documentoCapturaModel);
                    }).start();
                })
                .setNegativeButton("Não", null)
                .show();
    }

    private boolean validarCampos(){
        return Utils.validarCampos(getActivity(), documentoCapturaModel == null ? null : documentoCapturaModel.campos);
    }

    private void salvarArquivo() {
        String mens = "";

        // The message reflects how complete the document is: no organization, no type (no model),
        // no fields, or fully indexed.
        if(txtOrganizacao.getText().toString().isEmpty())
            mens = "Tem certeza que deseja salvar o documento sem classifica-lo?";
        else if(documentoCapturaModel == null){
            mens = "Tem certeza que deseja salvar o documento sem vincular um tipo de documento?";

            // The model is created while the message is chosen, before the user answers, so it
            // remains set even if the user picks "Não".
            documentoCapturaModel = new DocumentoCapturaModel();
            documentoCapturaModel.codEstabelecimento = String.valueOf(codArvoreOrganizacional);
            documentoCapturaModel.dscEstabelecimento = dscArvoreOrganizacional;
        }
        else{
            if(documentoCapturaModel.campos == null)
                mens = "Tem certeza que deseja salvar o documento sem classifica-lo?";
            else mens = "Tem certeza que deseja salvar o documento?";
        }

        new AlertDialog.Builder(getActivity())
                .setTitle("2 SAFE")
                .setMessage(mens)
                .setPositiveButton("Sim", (dialog, wich) ->{
                    ((MainActivity)getActivity()).showDialog();

                    // Saving runs off the UI thread. The gallery adapter is cleared only after
                    // salvarArquivo returns, and navigation to home is posted back to the UI
                    // thread.
                    new Thread(()->{
                        ((MainActivity)getActivity()).salvarArquivo(documentoCapturaModel);

                        ((MainActivity)getActivity()).adapter = null;

                        getActivity().runOnUiThread(()-> ((MainActivity)getActivity()).openHomeFragment());
                    }).start();

                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * Passes the model, which may still be null on the standalone screen, to the indexing screen.
     */
    private void classificarDocumento() {
        ((MainActivity) getActivity()).openIndexadorFragment(documentoCapturaModel);
    }
}
