/*
 * Shows the home screen's buttons and hides those the logged-in user lacks permission for. Each
 * button records the chosen mode in MainActivity before it navigates. The QR code button starts
 * QRCodeActivity for a result. onActivityResult turns the returned "result" text into a
 * QRCodeResultModel. callQRCodeResultFragment then asks ArvoreDocumentalServices for that document
 * type's tree, and opens the result screen only from that service's callback. The fragment relies
 * on its host being MainActivity with a logged-in user.
 */
package me.tosafe.scanner.tosafe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.ArvoreDocumentalServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestObterArvoreDocumental;

public class MainFragment extends Fragment {

    Button btnCapturaAvulsa;
    Button btnCapturaQRCode;
    Button btnPainelProcessos;

    MainActivity mainActivity;

    /**
     * Request code that onActivityResult matches against the QR scan launch below; both sides read
     * this one field, so they stay in step.
     */
    int REQUEST_CODE = 2;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // A null data intent or a failure building the model is caught here and only
                // printed, so the result screen is not opened.
                try {
                    String cod = data.getStringExtra("result");
                    QRCodeResultModel model = new QRCodeResultModel(cod);
                    callQRCodeResultFragment(model);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);

        // The cast requires the host to be MainActivity; the listeners and the callback below all
        // use this reference.
        mainActivity = (MainActivity) getActivity();

        btnCapturaAvulsa = view.findViewById(R.id.btnCapturaAvulsa);
        btnCapturaQRCode = view.findViewById(R.id.btncapturaQRCode);
        btnPainelProcessos = view.findViewById(R.id.btnPainelProcessos);

        // INVISIBLE keeps each hidden button's space in the layout, so the others do not shift;
        // the QR code button has no permission check and is always shown.
        btnCapturaAvulsa.setVisibility(mainActivity.getUsuarioLogado().isPermissaoCapturarDocumentos() ? View.VISIBLE : View.INVISIBLE);
        btnPainelProcessos.setVisibility(mainActivity.getUsuarioLogado().isPermissaoPainelProcessos() ? View.VISIBLE : View.INVISIBLE);

        btnCapturaAvulsa.setOnClickListener(v -> {
            // The mode is stored on the activity before each navigation, so it is already set when
            // the next screen opens.
            mainActivity.tipoFuncionalidade = MainActivity.TipoFuncionalidade.CAPTURA;
            mainActivity.openCaptureFragment();
        });
        btnPainelProcessos.setOnClickListener(v -> {
            mainActivity.tipoFuncionalidade = MainActivity.TipoFuncionalidade.PROCESSO;
            mainActivity.openPainelProcessosFragment();
        });
        btnCapturaQRCode.setOnClickListener(v -> {
            mainActivity.tipoFuncionalidade = MainActivity.TipoFuncionalidade.QRCODE;
            Intent intent = new Intent(getActivity(), QRCodeActivity.class);
            // "result" is the same extra key that onActivityResult reads back from the returned
            // intent.
            intent.putExtra("result", "");
            startActivityForResult(intent, REQUEST_CODE);
        });

        return view;

    }

    private void callQRCodeResultFragment(final QRCodeResultModel model) {
        // The callback runs once the service delivers the document types; only then does it attach
        // them to the model and open the result fragment.
        ArvoreDocumentalServices services = new ArvoreDocumentalServices(getActivity(), tiposDocumentos -> {
            model.tiposDocumentos = tiposDocumentos;
            mainActivity.openQRCodeResultFragment(model);
            return true;
        });
        RequestObterArvoreDocumental requestObterArvoreDocumental = new RequestObterArvoreDocumental();
        // The request combines the logged-in user's company and user codes with the document type
        // code parsed from the scanned QR text.
        requestObterArvoreDocumental.codEmpresa = mainActivity.getUsuarioLogado().getCodEmpresa();
        requestObterArvoreDocumental.codUsuario = mainActivity.getUsuarioLogado().getCodUsuario();
        requestObterArvoreDocumental.codTipoDocumento = model.codTipoDocumentos;
        services.execute(requestObterArvoreDocumental);
    }

}
