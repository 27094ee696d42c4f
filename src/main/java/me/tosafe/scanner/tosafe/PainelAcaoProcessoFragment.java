/*
 * Shows the action panel for one process. On creation it asks the server whether the logged-in
 * user holds the role on this process. Only after that reply arrives does it bind the views and
 * request the process type's current phase. The phase reply decides whether the capture button is
 * shown and enabled, and builds one button per phase action. Clicking an enabled action leads to
 * an observation screen, a user-indication screen, or a confirmation dialog that runs the action.
 * The role reply is kept in atribuicaoPapel and read by every button decision, which is why the
 * phase request is issued from inside the role callback.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarFaseServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ExecutarAcaoProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarFase;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestExecutarAcao;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestVerificarAtribuicaoPapel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarFase;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseVerificarAtribuicaoPapel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.VerificarAtribuicaoPapelServices;

/**
 * Suppressed because the fragment receives its process data through its constructor instead of an
 * arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class PainelAcaoProcessoFragment extends Fragment implements  OnBackPressedListener {

    ResponseConsultarTiposProcessos tipoProcesso;
    ResponseConsultarProcessos processo;
    MainActivity mainActivity;
    TextView dscIndexadores;
    Button btnCapturar;
    Button btnVisualizarDocumentos;
    TableLayout viewAcaoProcesso;
    /**
     * Role check reply; it stays null until the callback in onCreateView succeeds, and
     * MontarBotoesAccao reads it for the capture button and for every action button.
     */
    ResponseVerificarAtribuicaoPapel atribuicaoPapel;
    /**
     * Both arguments are kept as given and reused by every request and navigation call in this
     * fragment.
     */
    public PainelAcaoProcessoFragment(ResponseConsultarTiposProcessos tipoProcesso, ResponseConsultarProcessos processo) {
        this.tipoProcesso = tipoProcesso;
        this.processo = processo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be MainActivity or this cast throws; the progress dialog shown next is
        // hidden by whichever branch the role callback takes.
        mainActivity = (MainActivity) getActivity();
        mainActivity.showDialog();
        final View view = inflater.inflate(R.layout.fragment_painel_acao_processo, container, false);
        // On a failed role check the user sees the error and is sent back to the process list of
        // the same type, so the panel is never built without a role reply.
        VerificarAtribuicaoPapelServices services = new VerificarAtribuicaoPapelServices(mainActivity, result -> {
            if(result.isError()) {
                Toast.makeText(mainActivity, result.getError(), Toast.LENGTH_SHORT).show();
                mainActivity.openConsultaProcessos(tipoProcesso);
                mainActivity.hideDialog();
                return false;
            }
            atribuicaoPapel = result;
            // Views are looked up only here, so btnCapturar and viewAcaoProcesso are null until
            // the role reply arrives; MontarBotoesAccao must run after this call.
            ConfigFragment(view);
            MontarBotoesAccao(viewAcaoProcesso);
            mainActivity.hideDialog();
            return true;
        });
        RequestVerificarAtribuicaoPapel request = new RequestVerificarAtribuicaoPapel();
        // The callback is registered first and the request is sent last, so the reply is always
        // routed to the handler above.
        request.codProcesso = processo.getCodProcesso();
        request.token = mainActivity.getUsuarioLogado().getToken();
        services.execute(request);
        return view;
    }

    /**
     * Requests the phase for this process type and phase number, then uses the reply to set up the
     * capture button and append the action buttons to the table.
     */
    private void MontarBotoesAccao(TableLayout viewAcaoProcesso) {
        ConsultarFaseServices services = new ConsultarFaseServices(mainActivity, fase -> {
            if (fase.isError()) {
                Toast.makeText(mainActivity, fase.getError(), Toast.LENGTH_SHORT).show();
                // On error no action buttons are added and the capture button keeps its layout
                // state.
                return false;
            }
            ArrayList<ResponseConsultarFase.Acao> acoes = fase.getFase().getAcoes();
            // INVISIBLE rather than GONE, so the button keeps its space in the layout when capture
            // is not allowed in this phase.
            btnCapturar.setVisibility(fase.getFase().isIndPermiteCapturarDocumento() ? View.VISIBLE : View.INVISIBLE);
            // Either refusal disables the button. For example, a phase that allows capture, for a
            // user without the role, gives a visible but grey, unclickable button.
            if (!fase.getFase().isIndCapturaPermitidaUsuario()  || !atribuicaoPapel.isIndUsuarioPermitido()) {
                btnCapturar.setEnabled(false);
                btnCapturar.setBackgroundColor(Color.LTGRAY);
            }
            for (int i = 0; i < acoes.size(); i++) {
                final ResponseConsultarFase.Acao acao = acoes.get(i);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.weight = 2.16f;
                Button button = new Button(mainActivity);
                button.setText(acao.getDscAcao());
                button.setTextColor(mainActivity.getResources().getColor(R.color.colorPrimary));
                button.setLayoutParams(layoutParams);
                // Administrators may still run actions that unassign the role
                final boolean permitido = acao.isIndAcaoPermitidaUsuario() && (atribuicaoPapel.isIndUsuarioPermitido() || (acao.isIndDesatribuirPapel() && atribuicaoPapel.isIndAdministradorProcessos()));
                if(permitido) {
                    GradientDrawable gradientDrawable = new GradientDrawable();
                    gradientDrawable.setShape(GradientDrawable.RECTANGLE);
                    // Context.getColor exists only from API 23, so on older versions the white
                    // background is drawn without the coloured border.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                        gradientDrawable.setStroke(2, mainActivity.getColor(R.color.colorPrimary));
                    gradientDrawable.setColor(Color.WHITE);
                    button.setBackground(gradientDrawable);
                    button.setEnabled(true);
                    if (acao.isIndExigeAutorizacao()) {
                        Drawable img = getContext().getResources().getDrawable(R.drawable.lock2);
                        // setCompoundDrawables draws nothing without bounds; 5..50 gives a 45 by
                        // 45 pixel lock icon on the left.
                        img.setBounds(5, 5, 50, 50);
                        button.setCompoundDrawables(img, null, null, null);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Observation takes priority. Otherwise a null list means it has not
                            // been fetched yet, a non-empty list opens the indication screen, and
                            // an empty list goes straight to confirmation.
                            if(acao.isIndExigeObservacao()) {
                                mainActivity.openObservacaoBotaoAcao(acao, tipoProcesso, processo);
                            } else {
                                if(acao.getListaAutorizacaoUsuarioIndicado() == null) {
                                    obterListaAutorizacoesUsuarioIndicado(processo.getCodProcesso(), acao);
                                } else if(acao.getListaAutorizacaoUsuarioIndicado().size() > 0){
                                    mainActivity.openUsuarioIndicacaoAcaoFragment(acao.getListaAutorizacaoUsuarioIndicado(), tipoProcesso, processo, acao);
                                } else {
                                    new AlertDialog.Builder(getActivity())
                                            .setTitle("2 SAFE")
                                            .setMessage("Tem certeza que deseja executar a ação \"" + acao.getDscAcao() + "\"?")
                                            .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialogInterface, int i) {
                                                    mainActivity.showDialog();
                                                    // On success the user returns to the process list of
                                                    // this type; on error a toast is shown and the panel
                                                    // stays open.
                                                    ExecutarAcaoProcessoServices services = new ExecutarAcaoProcessoServices(mainActivity, executado -> {
                                                        mainActivity.hideDialog();
                                                        if(executado.isError()) {
                                                            Toast.makeText(mainActivity, executado.getError(), Toast.LENGTH_SHORT).show();
                                                            return false;
                                                        } else {
                                                            mainActivity.openConsultaProcessos(tipoProcesso);
                                                            return true;
                                                        }
                                                    });
                                                    RequestExecutarAcao request = new RequestExecutarAcao();
                                                    request.setToken(mainActivity.getUsuarioLogado().getToken());
                                                    request.setCodAcao(acao.getCodAcao());
                                                    request.setCodProcesso(processo.getCodProcesso());
                                                    services.execute(request);
                                                }
                                            })
                                            .setNegativeButton("Não", null)
                                            .show();
                                }
                            }
                        }
                    });
                } else {
                    // A darker grey than the disabled capture button marks actions the user may
                    // not run.
                    button.setEnabled(false);
                    button.setBackgroundColor(Color.DKGRAY);
                }
                View space = new View(mainActivity);
                // A 15-pixel spacer placed after each button separates the action buttons.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 15, 1.0f);
                space.setLayoutParams(params);
                // Buttons are appended in the order the phase reply lists its actions, each
                // followed by its spacer.
                viewAcaoProcesso.addView(button);
                viewAcaoProcesso.addView(space);
            }
            return true;
        });
        RequestConsultarFase request = new RequestConsultarFase();
        request.setCodTipoProcesso(tipoProcesso.getCodTipoProcesso());
        request.setNumFase(processo.getNumFase());
        request.setToken(mainActivity.getUsuarioLogado().getToken());
        services.execute(request);
    }

    /**
     * Fetches the users who must authorize this action on the process, then branches like the
     * click handler: no users asks for confirmation and runs the action, otherwise it opens the
     * indication screen.
     */
    private void obterListaAutorizacoesUsuarioIndicado(int codProcesso, ResponseConsultarFase.Acao acao) {
        mainActivity.showDialog();
        ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices services = new ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices(mainActivity, list -> {
            mainActivity.hideDialog();
            // The list is stored on the action, so later clicks on the same button skip this
            // request and use the stored list.
            acao.setListaAutorizacaoUsuarioIndicado(list);
            if(list.size() == 0) {
                new AlertDialog.Builder(getActivity())
                        .setTitle("2 SAFE")
                        .setMessage("Tem certeza que deseja executar a ação \"" + acao.getDscAcao() + "\"?")
                        .setPositiveButton("Sim", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                mainActivity.showDialog();
                                // Same execution flow as the confirmation in MontarBotoesAccao:
                                // hide the dialog, then show the error or return to the process
                                // list.
                                ExecutarAcaoProcessoServices services = new ExecutarAcaoProcessoServices(mainActivity, executado -> {
                                    mainActivity.hideDialog();
                                    if(executado.isError()) {
                                        Toast.makeText(mainActivity, executado.getError(), Toast.LENGTH_SHORT).show();
                                        return false;
                                    } else {
                                        mainActivity.openConsultaProcessos(tipoProcesso);
                                        return true;
                                    }
                                });
                                RequestExecutarAcao request = new RequestExecutarAcao();
                                request.setToken(mainActivity.getUsuarioLogado().getToken());
                                request.setCodAcao(acao.getCodAcao());
                                request.setCodProcesso(processo.getCodProcesso());
                                services.execute(request);
                            }
                        })
                        .setNegativeButton("Não", null)
                        .show();
            } else {
                mainActivity.openUsuarioIndicacaoAcaoFragment(list, tipoProcesso, processo, acao);
            }
            return true;
        });
        RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado request = new RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado();
        request.setCodAcao(acao.getCodAcao());
        request.setCodProcesso(codProcesso);
        request.setToken(mainActivity.getUsuarioLogado().getToken());
        services.execute(request);
    }

    /**
     * Binds the panel views and their click handlers; it is called only from the role callback,
     * after which MontarBotoesAccao can use the looked-up views.
     */
    private void ConfigFragment(View view) {
        dscIndexadores = view.findViewById(R.id.dscIndexadores);
        btnCapturar = view.findViewById(R.id.btnCapturar);
        btnVisualizarDocumentos = view.findViewById(R.id.btnVisualizarDocumento);
        viewAcaoProcesso = view.findViewById(R.id.viewAcaoProcesso);
        // The line count follows newline separators, e.g. "A\nB\nC" gives 3; split drops trailing
        // empty strings, so "A\nB\n" gives 2.
        int lines = processo.getDscIndexadores().split("\n").length;
        dscIndexadores.setLines(lines);
        dscIndexadores.setText(processo.getDscIndexadores());
        btnCapturar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture flow reads the type and process from these activity fields, e.g.
                // TipoDocumentoProcessoFragment uses localTipoProcesso, so they must be set before
                // the capture screen opens.
                mainActivity.localTipoProcesso = tipoProcesso;
                mainActivity.localProcesso = processo;
                mainActivity.openCaptureFragment();
            }
        });

        btnVisualizarDocumentos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mainActivity.openVisualizarDocumentosProcessos(tipoProcesso, processo);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always returns to the process list of this type, regardless of the previous screen.
        mainActivity.openConsultaProcessos(tipoProcesso);
    }
}
