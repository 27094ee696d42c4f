/*
 * Runs a process action that needs a written observation. It shows one button labelled with the
 * action's description and refuses an empty observation. It asks for confirmation, then sends the
 * token, action code, process code and observation through ExecutarAcaoProcessoServices. A busy
 * dialog covers the call. On error the message is toasted and the user stays on this screen. On
 * success, the process list for the same process type is opened. Back returns to the action panel
 * for the same type and process.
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
import android.widget.Toast;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.ExecutarAcaoProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestExecutarAcao;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarFase;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

@SuppressLint("ValidFragment")
public class ObservacaoAcaoBotaoFragment extends Fragment implements OnBackPressedListener {

    Button btnAcao;
    ResponseConsultarFase.Acao acao;
    ResponseConsultarTiposProcessos tipoProcesso;
    ResponseConsultarProcessos processo;
    MainActivity mainActivity;
    EditText dscObservacao;

    /**
     * Keeps the action to run, plus the process type and process it applies to; onCreateView and
     * onBackPressed read these fields.
     */
    @SuppressLint("ValidFragment")
    public ObservacaoAcaoBotaoFragment(ResponseConsultarFase.Acao acao, ResponseConsultarTiposProcessos tipoProcesso, ResponseConsultarProcessos processo) {
        this.acao = acao;
        this.tipoProcesso = tipoProcesso;
        this.processo = processo;
    }


    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_observacao_acao_botao, container, false);

        mainActivity = (MainActivity) getActivity();

        dscObservacao = view.findViewById(R.id.dscObservacao);
        btnAcao = view.findViewById(R.id.btnObservacaoAcao);

        btnAcao.setText(acao.getDscAcao());
        btnAcao.setOnClickListener(v -> {
            // The check uses the untrimmed text, so an observation of only spaces passes.
            if(dscObservacao.getText().toString().isEmpty()) {
                Toast.makeText(mainActivity, "A observação deve ser informada.", Toast.LENGTH_SHORT).show();
                return;
            }
            new android.app.AlertDialog.Builder(getActivity())
                    .setTitle("2 SAFE")
                    .setMessage("Tem certeza que deseja " + acao.getDscAcao() + "?")
                    .setPositiveButton("Sim", (dialog, which) -> {
                // The busy dialog opens before the request and is hidden first in the callback, so
                // it closes on both the error and the success path.
                mainActivity.showDialog();
                ExecutarAcaoProcessoServices services = new ExecutarAcaoProcessoServices(mainActivity, dados -> {
                    mainActivity.hideDialog();
                    // On error the callback returns false and does not navigate, so the typed
                    // observation remains on screen.
                    if (dados.isError()) {
                        Toast.makeText(mainActivity, dados.getError(), Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    mainActivity.openConsultaProcessos(tipoProcesso);
                    return true;
                });
                final RequestExecutarAcao requestExecutarAcao = new RequestExecutarAcao();
                requestExecutarAcao.setToken(mainActivity.getUsuarioLogado().getToken());
                requestExecutarAcao.setCodAcao(acao.getCodAcao());
                requestExecutarAcao.setCodProcesso(processo.getCodProcesso());
                // The observation is read again at confirmation time and sent exactly as typed.
                requestExecutarAcao.setDscObservacao(dscObservacao.getText().toString());
                services.execute(requestExecutarAcao);

            }).setNegativeButton("Não", null).show();

        });

        return view;
    }

    /**
     * Back goes explicitly to the action panel for this type and process.
     */
    @Override
    public void onBackPressed() {
        mainActivity.openPainelAcaoProcessoFragment(tipoProcesso, processo);
    }
}
