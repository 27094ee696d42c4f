/*
 * Shows the documents of one process in a single-column RecyclerView. onCreateView shows
 * MainActivity's loading dialog. A background thread then builds the request from the process code
 * and the logged-in user's token and runs ConsultarDocumentosProcessoServices. The service's
 * callback switches to the UI thread to fill the list, toggle the empty message and hide the
 * dialog. Back navigation returns to the action panel for the same process and process type.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.Models.DocumentoConsultaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarDocumentosProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarDocumentosProcesso;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarDocumentosProcesso;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

/**
 * The lint check is suppressed because the fragment receives its process and type through this
 * constructor rather than through arguments. Both are kept for the adapter and for back
 * navigation.
 */
@SuppressLint("ValidFragment")
public class VisualizarDocumentosProcessoFragment extends Fragment implements OnBackPressedListener {


    RecyclerView recyclerView;
    VisualizarDocumentosAdapter adapter;
    ArrayList<DocumentoConsultaModel> documentos;
    MainActivity mainActivity;
    TextView txtEmpty;

    ResponseConsultarProcessos processo;
    ResponseConsultarTiposProcessos tipoProcesso;

    public VisualizarDocumentosProcessoFragment(ResponseConsultarProcessos processo, ResponseConsultarTiposProcessos tipoProcesso ) {
        this.processo = processo;
        this.tipoProcesso = tipoProcesso;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =inflater.inflate(R.layout.fragment_visualizar_documentos_processo, container, false);

        // The host must be a MainActivity, and the cast is needed for the dialog, the logged-in
        // user and navigation.
        mainActivity = (MainActivity) getActivity();
        mainActivity.showDialog();

        recyclerView = (RecyclerView) view.findViewById(R.id.documentos);
        txtEmpty = (TextView) view.findViewById(R.id.txtEmpty);

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                ConsultarDocumentosProcessoServices service = new ConsultarDocumentosProcessoServices(mainActivity, new OnCallBackSingleObjectWebserviceListener<ResponseConsultarDocumentosProcesso>() {
                    @Override
                    public boolean onEvent(ResponseConsultarDocumentosProcesso response) {

                        // Views are touched only on the UI thread, so the response is applied
                        // through runOnUiThread.
                        mainActivity.runOnUiThread(()-> {
                            documentos = response.getDocumentos();
                            // An empty list shows the txtEmpty message. Otherwise the message is
                            // made INVISIBLE, which hides it but keeps its space in the layout.
                            txtEmpty.setVisibility((documentos.size()==0) ? View.VISIBLE : View.INVISIBLE);

                            adapter = new VisualizarDocumentosAdapter(mainActivity, documentos, tipoProcesso, processo);
                            recyclerView.setHasFixedSize(true);

                            // A grid with a span count of 1 lays the documents out as one column,
                            // like a vertical list.
                            GridLayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
                            recyclerView.setLayoutManager(layoutManager);

                            recyclerView.setAdapter(adapter);
                            // The dialog shown at the start of onCreateView is hidden here, after
                            // the response has been applied.
                            mainActivity.hideDialog();
                        });

                        return true;
                    }
                });

                // The request needs the process code and the token of the user logged in on
                // MainActivity.
                RequestConsultarDocumentosProcesso request = new RequestConsultarDocumentosProcesso();
                request.setCodProcesso(processo.getCodProcesso());
                request.setToken(mainActivity.getUsuarioLogado().getToken());

                service.execute(request);
            }
        });

        thread.start();

        return view;


    }


    @Override
    public void onBackPressed() {
        // Going back reopens the action panel with the same process type and process that this
        // fragment was given.
        mainActivity.openPainelAcaoProcessoFragment(tipoProcesso, processo);
    }
}
