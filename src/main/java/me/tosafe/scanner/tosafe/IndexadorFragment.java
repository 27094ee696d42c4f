/*
 * Builds one input per entry in campos for a document type. On save it validates them and attaches
 * the list to MainActivity's documentoCapturaModel before opening the save-file screen. Fields
 * whose codTipoCampo is "N" (any case) get a numerator input, built with a request that carries
 * the user token, the field code and the document type code; every other field gets a plain text
 * input. The host must be a MainActivity, because it is cast in several places. Back also opens
 * the save-file screen, but without attaching the fields.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Factories.CampoIndexadorFactory;
import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestProximoNumerador;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

/**
 * State arrives only through the constructor, not through a Bundle of arguments; newInstance
 * simply forwards to it.
 */
@SuppressLint("ValidFragment")
public class IndexadorFragment extends Fragment implements  OnBackPressedListener {

    /**
     * The list object itself, not a copy, is assigned to the activity's capture model on save.
     */
    ArrayList<ResponseConsultarCampos> campos;
    int codTipoDocumento;

    public IndexadorFragment(ArrayList<ResponseConsultarCampos> campos, int codTipoDocumento) {
        this.campos = campos;
        this.codTipoDocumento = codTipoDocumento;
    }

    public static IndexadorFragment newInstance(ArrayList<ResponseConsultarCampos> campos, int codTipoDocumento) {
        return new IndexadorFragment(campos, codTipoDocumento);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_indexador, container, false);
        // Config indexadores
        LinearLayout indexadores = (LinearLayout) view.findViewById(R.id.indexadores);
        CampoIndexadorFactory factory = new CampoIndexadorFactory(getActivity());
        // Inputs are added in the same order as campos.
        for (int i = 0; i < campos.size(); i++ ) {
            if (campos.get(i).codTipoCampo.equalsIgnoreCase("N")) {
                RequestProximoNumerador request = new RequestProximoNumerador();
                request.setToken(((MainActivity) getActivity()).getUsuarioLogado().getToken());
                request.setCodigoCampo(campos.get(i).codCampo);
                request.setCodigoTipoDocumento(this.codTipoDocumento);
                indexadores.addView(factory.makeNumeradorTextInput(campos.get(i), request));
            }
            else
                indexadores.addView(factory.makeTextInput(campos.get(i)));
        }
        // Config do botao salvar
        Button btnSalvarIndexadores = (Button) view.findViewById(R.id.btnClassificarDocumento);
        btnSalvarIndexadores.setOnClickListener((View v) -> {
            // When validation fails the handler returns early, so the model is not changed and no
            // screen opens.
            if (!Utils.validarCampos(getActivity(), campos))
                return;

            MainActivity activity = ((MainActivity) getActivity());
            // Config informação indexadores
            activity.documentoCapturaModel.campos = campos;

            activity.openSalvarArquivo(activity.documentoCapturaModel);
        });
        ((MainActivity) getActivity()).hideDialog();
        return view;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the model's campos as they were and goes to the save-file screen.
        DocumentoCapturaModel documentoModel = ((MainActivity) getActivity()).documentoCapturaModel;
        ((MainActivity) getActivity()).openSalvarArquivo(documentoModel);
    }
}
