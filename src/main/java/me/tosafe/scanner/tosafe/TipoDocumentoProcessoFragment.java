/*
 * Lists the document types allowed for the process type in mainActivity.localTipoProcesso, so the
 * user can pick one for the current capture. It shows the progress dialog, sends the request from
 * a new thread, and the reply callback either shows the empty-state text or installs a one-column
 * list of TipoDocumentoProcessoAdapter cards that share documentoCapturaModel. Back returns to the
 * save-file screen with the same model.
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
import android.widget.Toast;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarTiposDocumentosProcessoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarTiposDocumentosProcesso;

@SuppressLint("ValidFragment")
public class TipoDocumentoProcessoFragment extends Fragment implements OnBackPressedListener {

    TipoDocumentoProcessoAdapter adapter;
    MainActivity mainActivity;
    DocumentoCapturaModel documentoCapturaModel;

    /**
     * The model is passed on unchanged to the adapter, and to the save screen on back, so a choice
     * made here reaches the capture in progress.
     */
    public TipoDocumentoProcessoFragment(DocumentoCapturaModel documentoCapturaModel) {
        this.documentoCapturaModel = documentoCapturaModel;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_tipo_documento_processo, container, false);
        mainActivity = (MainActivity) getActivity();
        mainActivity.showDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConsultarTiposDocumentosProcessoServices services = new ConsultarTiposDocumentosProcessoServices(mainActivity, result -> {
                    try {
                        // An empty reply reveals txtEmpty; a non-empty one builds the list.
                        if(result.getTiposDocumentos().size() == 0) {
                            ((TextView) view.findViewById(R.id.txtEmpty)).setVisibility(View.VISIBLE);
                        } else {
                            adapter = new TipoDocumentoProcessoAdapter(mainActivity, result, documentoCapturaModel);
                            RecyclerView recyclerView = view.findViewById(R.id.tiposProcessos);
                            recyclerView.setHasFixedSize(true);
                            // A span count of 1 lays out the cards in a single column.
                            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 1);
                            recyclerView.setLayoutManager(gridLayoutManager);
                            recyclerView.setAdapter(adapter);
                            mainActivity.hideDialog();
                        }
                    } catch (Exception e) {
                        // Any exception while building the list, e.g. a null list in the reply,
                        // shows a toast and reports failure by returning false.
                        e.printStackTrace();
                        Toast.makeText(mainActivity, "Não foi possível carregar os tipos de processo. Tente novamente em alguns instantes.", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    return true;
                });
                RequestConsultarTiposDocumentosProcesso request = new RequestConsultarTiposDocumentosProcesso();
                // localTipoProcesso must already be set, e.g. by the capture button of the process
                // panel, or this line throws.
                request.setCodTipoProcesso(mainActivity.localTipoProcesso.getCodTipoProcesso());
                request.setToken(mainActivity.getUsuarioLogado().getToken());
                services.execute(request);
            }
        }).start();
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back returns to the save-file screen with the same model instead of popping to the
        // previous screen.
        mainActivity.openSalvarArquivo(documentoCapturaModel);
    }
}
