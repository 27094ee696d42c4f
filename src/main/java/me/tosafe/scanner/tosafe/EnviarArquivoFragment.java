/*
 * Starts the upload of captured documents and shows its progress, then lets the user cancel it or
 * go back. It is built with either one document model or a ready list of upload requests, and
 * onCreateView turns whichever was given into a call on an upload service. That call gets the
 * progress ring, status text and home button so it can report progress. A document that uses
 * CredDefense goes through its own service with a fresh login token. Any other document gets the
 * stored user token and a PDF content type. Back navigation depends on the activity's flags and on
 * the document model.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.CapturarDocumentoCredDefenseServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.DocumentoServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestCapturarDocumentoCredDefense;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestCapturarDocumentoModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.WebApiLoginServices;

@SuppressLint("ValidFragment")
public class EnviarArquivoFragment extends Fragment implements OnBackPressedListener {
    DonutProgress progress;
    TextView uploadText;
    Button btnCancelarUpload, btnHome;
    /**
     * Cast to MainActivity throughout, so callers must pass the hosting MainActivity here.
     */
    Context context;
    /**
     * Set only by the list constructor, while documentoCapturaModel is set only by the other one,
     * so at most one of the two upload paths in onCreateView runs.
     */
    ArrayList<RequestCapturarDocumentoModel> requests;
    DocumentoCapturaModel documentoCapturaModel;


    public EnviarArquivoFragment(Context context, DocumentoCapturaModel documento) {
        this.context = context;
        documentoCapturaModel = documento;
    }

    public EnviarArquivoFragment(Context context, ArrayList<RequestCapturarDocumentoModel> requests) {
        this.context = context;
        this.requests = requests;
    }


    public static EnviarArquivoFragment newInstance(Context context, DocumentoCapturaModel documento) {
        return new EnviarArquivoFragment(context, documento);
    }

    public static EnviarArquivoFragment newInstance(Context context, ArrayList<RequestCapturarDocumentoModel> requests) {
        return new EnviarArquivoFragment(context, requests);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainActivity mainActivity = (MainActivity) getActivity();
        // Paired with hideDialog at the end of this method, which runs once the upload calls have
        // returned and the listeners are set.
        mainActivity.showDialog();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_enviar_arquivo, container, false);
        progress = view.findViewById(R.id.donut_progress);
        uploadText = view.findViewById(R.id.uploadText);
        btnCancelarUpload = view.findViewById(R.id.btnCancelarUpload);
        btnHome = view.findViewById(R.id.btnHome);

        DocumentoServices task = new DocumentoServices(context);

        // In the process flow the home button leads back to the process panel, so its label says
        // so; the click handler below checks the same flag.
        if (((MainActivity) context).tipoFuncionalidade == MainActivity.TipoFuncionalidade.PROCESSO) {
            btnHome.setText("Retornar ao Painel de Processos");
        }

        if (documentoCapturaModel != null) {
            // All three conditions must hold: the document asks for CredDefense, it has fields,
            // and the activity's adapter allows CredDefense. Otherwise the plain upload path is
            // used.
            if (documentoCapturaModel.useCredDefense && documentoCapturaModel.campos != null && ((MainActivity) getActivity()).adapter.canUserCredDefense()) {
                ArrayList<RequestCapturarDocumentoCredDefense> lista = new ArrayList<>();
                documentoCapturaModel.indCapturarSemClassificar = documentoCapturaModel.campos == null;
                RequestCapturarDocumentoCredDefense requestCredDefense = new RequestCapturarDocumentoCredDefense(documentoCapturaModel);

                // Built from the logged-in user's identification and password; the token taken
                // from its response replaces the stored user token that the plain path uses.
                WebApiLoginServices webLogin = new WebApiLoginServices(context,
                        ((MainActivity) getActivity()).getUsuarioLogado().getDscIdentificacaoUsuario(),
                        ((MainActivity) getActivity()).getUsuarioLogado().getDscSenhaAcesso(),
                        false);

                requestCredDefense.token = webLogin.getResponseWebLogin().token;

                lista.add(requestCredDefense);

                CapturarDocumentoCredDefenseServices capturarDocumentoCredDefenseServices = new CapturarDocumentoCredDefenseServices(context);
                capturarDocumentoCredDefenseServices.capturarDocumento(lista, progress, uploadText, btnHome);
            } else {
                ArrayList<RequestCapturarDocumentoModel> lista = new ArrayList<>();
                documentoCapturaModel.indCapturarSemClassificar = documentoCapturaModel.campos == null;
                // The content type is always set to PDF on this path, whatever the model held
                // before.
                documentoCapturaModel.contentType = "application/pdf";
                RequestCapturarDocumentoModel request = new RequestCapturarDocumentoModel();
                request.token = ((MainActivity)context).getUsuarioLogado().getToken();
                request.jsonData = documentoCapturaModel;
                lista.add(request);
                task.capturarDocumento(lista, progress, uploadText, btnHome);
            }
        }

        if (requests != null) {
            // Requests built elsewhere are sent unchanged, through the same service object that
            // the cancel button targets.
            task.capturarDocumento(requests, progress, uploadText, btnHome);
        }

        btnCancelarUpload.setOnClickListener((b) -> {
            // Cancels only task; the CredDefense path uses its own service object, which this
            // listener does not reach. The button is then disabled so cancel is sent once.
            task.cancel(true);
            btnCancelarUpload.setEnabled(false);
        });

        btnHome.setOnClickListener((b) -> {
            if (((MainActivity) context).tipoFuncionalidade == MainActivity.TipoFuncionalidade.PROCESSO) {
                ((MainActivity) context).openPainelAcaoProcessoFragment(mainActivity.localTipoProcesso, mainActivity.localProcesso);
            } else {
                ((MainActivity) context).openCaptureFragment();
            }
        });

        mainActivity.hideDialog();

        return view;
    }

    @Override
    public void onBackPressed() {
        // codEstabelecimento is parsed with Integer.parseInt, so it must hold a decimal integer
        // string or a NumberFormatException is thrown.
        if (((MainActivity)context).capturarSemClassificar) {
            ((MainActivity)context).openArvoreDocumentalFragment(Integer.parseInt(documentoCapturaModel.codEstabelecimento), documentoCapturaModel.dscEstabelecimento);
        } else {
            ((MainActivity)context).openSalvarArquivo(documentoCapturaModel);
        }
    }
}
