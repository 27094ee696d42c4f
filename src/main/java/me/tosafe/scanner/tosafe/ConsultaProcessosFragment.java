/*
 * Lists the processes of one process type in pages loaded from the web service. Users can sort the
 * list newest or oldest first and start a new process. onCreateView shows the progress dialog,
 * wires the new-process button and calls consultarProcessos. That method requests the user's
 * permissions, which decide the button's visibility, and the current page; each page is appended
 * to itens. When a scroll comes to rest at the list end, numPagina grows and the next page is
 * requested the same way. Both sort options reorder itens in place and rebind a new adapter. Back
 * returns to the process panel.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarPermissoesRecursosServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarPermissoesRecursos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

@SuppressLint("ValidFragment")
public class ConsultaProcessosFragment extends Fragment implements OnBackPressedListener {

    RecyclerView recyclerView;
    FloatingActionButton fabNovoProcesso;
    ConsultaProcessoAdapter adapter;
    MainActivity mainActivity;
    TextView direcaoOrdenacao;
    /**
     * The type whose processes are listed; its code goes into every request and every adapter.
     */
    ResponseConsultarTiposProcessos tipoProcesso;
    /**
     * Null until the first page arrives; from then on it is the list that every page is appended
     * to and that both sort methods reorder.
     */
    ArrayList<ResponseConsultarProcessos> itens;
    /**
     * Starts at 1 and is incremented by the scroll listener just before the next page is
     * requested.
     */
    int numPagina = 1;

    public ConsultaProcessosFragment(ResponseConsultarTiposProcessos tipoProcesso)
    {
        this.tipoProcesso = tipoProcesso;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_consulta_processos, container, false);
        this.mainActivity = ((MainActivity)getActivity());
        // Closed later by the response callbacks.
        mainActivity.showDialog();
        setHasOptionsMenu(true);
        this.direcaoOrdenacao = (TextView)view.findViewById(R.id.direcaoOrdenacao);
        // Found here so that sorting works even when the first page comes back empty.
        this.recyclerView = view.findViewById(R.id.processos);
        this.fabNovoProcesso = (FloatingActionButton)view.findViewById(R.id.fabNovoProcesso);
        // Asks which actions need authorization from an indicated user. With none, it goes
        // straight to the index form; otherwise it opens the user-indication screen with that
        // list.
        this.fabNovoProcesso.setOnClickListener((v) -> {
            this.mainActivity.showDialog();
            ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices services = new ConsultarAcoesExigeAutorizacaoUsuarioIndicadoServices(this.mainActivity, (response) -> {
                this.mainActivity.hideDialog();
                if (response.size() == 0)
                {
                    this.mainActivity.openIndexadorProcessoFragment(this.tipoProcesso);
                }
                else
                {
                    this.mainActivity.openUsuarioIndicacaoAcaoFragment(response, this.tipoProcesso);
                }
                return true;
            });

            RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado req = new RequestConsultarAcoesExigeAutorizacaoUsuarioIndicado();
            req.setCodTipoProcesso(this.tipoProcesso.getCodTipoProcesso());
            req.setToken(mainActivity.getUsuarioLogado().getToken());
            services.execute(req);
        });
        consultarProcessos(view);
        return view;
    }

    public void onPrepareOptionsMenu(Menu menu) {
        // Inflates only into an empty menu, so repeated prepare calls do not add the sort items
        // twice.
        if (menu.size() == 0)
        {
            mainActivity.getMenuInflater().inflate(R.menu.ordenar_processos, menu);
        }

    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.mn_antigo:
                ordenarAntigo();
                break;
            case R.id.mn_novo:
                ordenarNovo();
                break;
        }
        // Both sort choices and any other item still reach the superclass handler.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Called once from onCreateView and again for every later page. Each call also repeats the
     * permissions request.
     */
    final void consultarProcessos(View view) {
        new Thread(() -> {
            ProcessoServices processoServices = new ProcessoServices(mainActivity, response -> {
                try {
                    // The first page's list becomes itens itself; later pages are appended to it.
                    if (this.itens == null)
                    {
                        this.itens = response;
                    }
                    else
                    {
                        this.itens.addAll(response);
                    }

                    ArrayList<ResponseConsultarProcessos> processos = this.itens;
                    // The empty message is shown only when nothing has been loaded across all
                    // pages.
                    if (processos.size() == 0)
                    {
                        TextView txtMsg = view.findViewById(R.id.txtEmpty);
                        txtMsg.setVisibility(View.VISIBLE);
                    }
                    else
                    {
                        // A later page that comes back empty ends here, leaving the current list
                        // and adapter as they are.
                        if (response.size() == 0) return false;
                        // This adapter is replaced at once: ordenarNovo sorts all of itens newest
                        // first and sets a new adapter over it, so the list always shows every
                        // loaded page.
                        adapter = new ConsultaProcessoAdapter(mainActivity, response, tipoProcesso);

                        this.ordenarNovo();

                        recyclerView.setHasFixedSize(true);
                        GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
                        recyclerView.setLayoutManager(layoutManager);
                        recyclerView.setAdapter(adapter);
                        // Removes the previous page's listener, so each load leaves exactly one
                        // pagination listener.
                        recyclerView.clearOnScrollListeners();

                        // Loads the next page when a scroll comes to rest at the end of the list
                        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(RecyclerView rcw, int newState) {
                                // canScrollVertically(1) is false only at the bottom, so a new
                                // page is requested only after scrolling stops at the end.
                                if (newState == RecyclerView.SCROLL_STATE_IDLE && !rcw.canScrollVertically(1)) {
                                    numPagina++;
                                    consultarProcessos(view);
                                }
                                super.onScrollStateChanged(rcw, newState);
                            }
                        });

                        this.mainActivity.hideDialog();
                    }
                    return true;
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(mainActivity, "Não foi possível carregar os tipos de processo. Tente novamente em alguns instantes.", Toast.LENGTH_SHORT).show();
                    this.mainActivity.hideDialog();
                    // Returns false after showing the error and closing the dialog.
                    return false;
                }
            });

            ConsultarPermissoesRecursosServices services = new ConsultarPermissoesRecursosServices(mainActivity, (response) -> {
                // The button is shown only when the permission flag is true; INVISIBLE still keeps
                // its space in the layout.
                fabNovoProcesso.setVisibility((response.getPermissoes().isIndPermissaoIncluirProcesso()) ? View.VISIBLE : View.INVISIBLE);
                return true;
            });
            RequestConsultarPermissoesRecursos requestConsultarPermissoesRecursos = new RequestConsultarPermissoesRecursos();
            requestConsultarPermissoesRecursos.setToken(mainActivity.getUsuarioLogado().getToken());
            services.execute(requestConsultarPermissoesRecursos);

            RequestConsultarProcessos requestConsultarProcessos = new RequestConsultarProcessos();
            requestConsultarProcessos.token = mainActivity.getUsuarioLogado().getToken();
            requestConsultarProcessos.jsonData.codTipoProcesso = this.tipoProcesso.getCodTipoProcesso();
            // The page number is read when the request is built, so the incremented value from the
            // scroll listener is sent.
            requestConsultarProcessos.jsonData.numPagina = this.numPagina;
            processoServices.execute(requestConsultarProcessos);
        }).start();
    }

    /**
     * Does nothing before the first page arrives. For codes 12, 7 and 30 it gives 7, 12, 30, shown
     * under the "oldest" heading.
     */
    private void ordenarAntigo()
    {
        if (this.itens != null)
        {
            Collections.sort(this.itens, (o1, o2) -> o1.getCodProcesso()-o2.getCodProcesso());
            // A new adapter and layout manager are set rather than refreshing the old ones.
            adapter = new ConsultaProcessoAdapter(mainActivity, this.itens, this.tipoProcesso);

            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            direcaoOrdenacao.setText("Processos mais antigos:");
        }
    }

    /**
     * Same steps as ordenarAntigo with the comparison reversed: 12, 7 and 30 become 30, 12, 7. It
     * also runs after every loaded page.
     */
    private void ordenarNovo()
    {
        if (this.itens != null)
        {
            Collections.sort(this.itens, (o1, o2) -> o2.getCodProcesso()-o1.getCodProcesso());

            adapter = new ConsultaProcessoAdapter(mainActivity, this.itens, this.tipoProcesso);

            recyclerView.setHasFixedSize(true);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);

            direcaoOrdenacao.setText("Processos mais recentes:");
        }
    }

    @Override
    public void onBackPressed() {
        // Back always leads to the process panel, whatever the current sort or page.
        mainActivity.openPainelProcessosFragment();
    }
}
