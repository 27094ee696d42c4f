/*
 * Lets the user pick a user for each authorization of one or more actions. It then either finishes
 * creating a process or executes a chosen action on an existing process. The constructor decides
 * the mode: the two-argument form leaves processo and acao null, which selects creation. The list
 * adapter writes each pick into the shared authorization objects, and the button checks that every
 * authorization has a user before continuing.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.ExecutarAcaoProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestExecutarAcao;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseAcaoAutorizacaoUsuarioIndicado;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarFase;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

/**
 * Suppresses the lint check that requires fragments to have only a public no-argument constructor,
 * since the data here arrives through the constructors.
 */
@SuppressLint("ValidFragment")
public class UsuarioIndicacaoAcaoFragment extends Fragment implements OnBackPressedListener {

    UsuarioIndicacaoAcaoUsuarioAdapter adapter;

    /**
     * One entry per action that needs authorization; the adapter writes chosen user codes into its
     * nested authorizations and validarAutorizacoes reads them back.
     */
    ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoesIndicacaoUsuarioAutorizacao;
    ResponseConsultarProcessos processo;
    ResponseConsultarTiposProcessos tipoProcesso;
    ResponseConsultarFase.Acao acao;

    Button btnIndicarUsuarios;

    MainActivity mainActivity;

    /**
     * Execution mode: processo and acao must be non-null, because the button label and the request
     * both read them.
     */
    public UsuarioIndicacaoAcaoFragment(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoesIndicacaoUsuarioAutorizacao, ResponseConsultarTiposProcessos tipoProcesso, ResponseConsultarProcessos processo, ResponseConsultarFase.Acao acao) {
        this.tipoProcesso = tipoProcesso;
        this.processo = processo;
        this.acao = acao;
        this.acoesIndicacaoUsuarioAutorizacao = acoesIndicacaoUsuarioAutorizacao;
    }

    /**
     * Creation mode: processo and acao stay null.
     */
    public UsuarioIndicacaoAcaoFragment(ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> acoesIndicacaoUsuarioAutorizacao, ResponseConsultarTiposProcessos tipoProcesso) {
        this.tipoProcesso = tipoProcesso;

        this.acoesIndicacaoUsuarioAutorizacao = acoesIndicacaoUsuarioAutorizacao;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usuario_indicacao_acao, container, false);

        mainActivity = (MainActivity) getActivity();

        adapter = new UsuarioIndicacaoAcaoUsuarioAdapter(getContext(), acoesIndicacaoUsuarioAutorizacao);

        btnIndicarUsuarios = (Button) view.findViewById(R.id.btnIndicarUsuarios);

        // A null processo marks creation mode, which also decides what the button does below.
        if (processo == null) {
            btnIndicarUsuarios.setText("Finalizar criação do processo");
        } else {
            btnIndicarUsuarios.setText(acao.getDscAcao());
        }

        btnIndicarUsuarios.setOnClickListener((view_) -> {

            if (validarAutorizacoes()) {
                // The filled list is stored on the activity before either path runs.
                mainActivity.acoes = this.acoesIndicacaoUsuarioAutorizacao;

                if (processo == null) {
                    // In creation mode nothing is sent from here; the list goes on with the chosen
                    // type to the indexing screen.
                    mainActivity.openIndexadorProcessoFragment(tipoProcesso);
                } else {
                    // Execution first asks for confirmation, and the negative button only closes
                    // the dialog.
                    new AlertDialog.Builder(getActivity()).setTitle("2 SAFE").setMessage("Tem certeza que deseja executar a ação \"" + acao.getDscAcao() + "\"?").setPositiveButton("Sim", (dialog, which) -> {
                        mainActivity.showDialog();

                        ExecutarAcaoProcessoServices services = new ExecutarAcaoProcessoServices(mainActivity, (response) -> {
                            // The loading dialog is hidden on any answer. An error shows its
                            // message and keeps the user here, while success returns to the type's
                            // process list.
                            mainActivity.hideDialog();
                            if (response.isError()) {
                                Toast.makeText(mainActivity, response.getError(), Toast.LENGTH_SHORT).show();
                                return false;
                            }

                            mainActivity.openConsultaProcessos(tipoProcesso);
                            return true;
                        });

                        RequestExecutarAcao request = new RequestExecutarAcao();
                        request.setToken(mainActivity.getUsuarioLogado().getToken());
                        request.setCodAcao(acao.getCodAcao());
                        request.setCodProcesso(processo.getCodProcesso());
                        // Sends the same objects the spinners wrote the chosen user codes into.
                        request.setAcoesIndicacaoUsuarioAutorizacao(acoesIndicacaoUsuarioAutorizacao);

                        services.execute(request);
                    }).setNegativeButton("Não", null).show();
                }
            } else {
                Toast.makeText(mainActivity, "É obrigatório a indicação de todos os usuários.", Toast.LENGTH_LONG).show();
            }
        });

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.autorizacoes);

        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 1));
        recyclerView.setAdapter(adapter);

        mainActivity.hideDialog();

        return view;
    }

    /**
     * Returns true only when every authorization of every action has a user, and stops at the
     * first null or zero code. An empty list, or actions with no authorizations, passes. Example:
     * two actions whose authorizations hold codes [5] and [null] gives false.
     */
    private boolean validarAutorizacoes() {
        for (int i = 0; i < acoesIndicacaoUsuarioAutorizacao.size(); i++) {
            ResponseAcaoAutorizacaoUsuarioIndicado acaoUsuarioIndicacaoIt = this.acoesIndicacaoUsuarioAutorizacao.get(i);

            for (int j = 0; j < acaoUsuarioIndicacaoIt.getAutorizacoes().size(); j++) {
                ResponseAcaoAutorizacaoUsuarioIndicado.Autorizacao autorizacoesIt = acaoUsuarioIndicacaoIt.getAutorizacoes().get(j);

                // Zero counts the same as null: no user picked.
                if (autorizacoesIt.getCodUsuario() == null || autorizacoesIt.getCodUsuario() == 0) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back returns to the action panel for this type and process, and processo is still null
        // there in creation mode.
        mainActivity.openPainelAcaoProcessoFragment(tipoProcesso, processo);
    }
}
