/*
 * Shows a single document in a WebView by loading the back end's viewer address for the id, with
 * the signed-in user's token in the query string. Pressing back rebuilds the document list of the
 * process type and process that the screen was opened with.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

/**
 * Shows one document of a process as the back end serves it. The process and its type come in
 * through the constructor for back navigation, hence the ValidFragment suppression.
 */
@SuppressLint("ValidFragment")
public class VisualizadorDocumentoFragment extends Fragment implements OnBackPressedListener {

    /**
     * Document id as text, appended as given to the viewer address.
     */
    String id;
    /**
     * Held only so that onBackPressed can reopen the list for the same process.
     */
    ResponseConsultarTiposProcessos tipoProcesso;
    ResponseConsultarProcessos processo;

    public VisualizadorDocumentoFragment(String id, ResponseConsultarTiposProcessos tipoProcesso, ResponseConsultarProcessos processo) {
        this.id = id;
        this.tipoProcesso = tipoProcesso;
        this.processo = processo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_visualizador_documento, container, false);
        WebView webView = view.findViewById(R.id.webViewDocumento);
        webView.getSettings().setBuiltInZoomControls(true);
        // Builds the address as ws_url, then documento/VisualizarDocumento?id=…&token=…; the host
        // activity must be a MainActivity for the cast to succeed.
        webView.loadUrl(getString(R.string.ws_url) + "documento/VisualizarDocumento?id=" + id
                + "&token=" + ((MainActivity) getActivity()).getUsuarioLogado().getToken());
        return view;
    }

    /**
     * Goes back by asking MainActivity to open the document list again with the stored type and
     * process.
     */
    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).openVisualizarDocumentosProcessos(tipoProcesso, processo);
    }
}
