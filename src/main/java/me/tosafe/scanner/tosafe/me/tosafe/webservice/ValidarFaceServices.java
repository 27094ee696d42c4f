/*
 * Sends a captured face image to the CredDefense validation endpoint and returns the outcome as
 * text. validarFace first logs into the web API with the logged-in user's stored credentials to
 * get a bearer token. It then Base64-encodes the image into a RequestValidarFace and posts it
 * through postRequest. Both steps block on the network, so callers run this off the UI thread. It
 * returns the server's reply, "OK" or an error message rather than throwing.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;
import android.util.Base64;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import me.tosafe.scanner.tosafe.Listeners.OnCallBackSingleObjectWebserviceListener;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.Models.UsuarioModel;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestValidarFace;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseWebApiLogin;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;

public class ValidarFaceServices {

    private MainActivity mainActivity;
    private Context context;
    private UsuarioModel usuarioLogado;

    private byte[] file;
    private OnCallBackSingleObjectWebserviceListener<String> callback;

    public ValidarFaceServices(Context context, byte[] file, UsuarioModel usuarioLogado) {
        this.context = context;
        this.file = file;
        this.usuarioLogado = usuarioLogado;
        // The context is cast to MainActivity here, so constructing this with any other Context
        // throws ClassCastException.
        mainActivity = (MainActivity) context;
    }

    public String validarFace() {
        try {

            ResponseWebApiLogin responseWebLogin = new WebApiLoginServices(context, this.usuarioLogado.getDscIdentificacaoUsuario(), this.usuarioLogado.getDscSenhaAcesso(), false).getResponseWebLogin();
            RequestValidarFace requestValidarFace = new RequestValidarFace();
            if (responseWebLogin == null) {
                // Only a failed API login hides the progress dialog here; every other outcome
                // leaves the dialog to the caller.
                mainActivity.hideDialog();
                return "Usuário não possui permissão para acessar as APIs.";
            }

            requestValidarFace.imagem = Base64.encodeToString(this.file, Base64.DEFAULT);

            String filePath = context.getResources().getString(R.string.ws_url_api) + "CredDefense/ValidarFace";

            return postRequest(filePath, requestValidarFace.getJson(), responseWebLogin.token);

        } catch (IOException e) {
            e.printStackTrace();
            return "Erro ao enviar documento ao servidor: " + e.getMessage();
        } catch (JSONException e) {
            e.printStackTrace();
            return "Erro ao enviar documento ao servidor: " + e.getMessage();
        } catch (Exception e) {
            return "Erro ao enviar documento ao servidor: " + e.getMessage();
        }
    }

    String postRequest(String url, String json, String token) throws IOException, JSONException {
        // Each call builds a new client with three-minute connect, write and read timeouts. A slow
        // phase can therefore wait up to three minutes before it fails with an IOException.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .build();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .addHeader("Authorization", "Bearer " + token)
                .build();

        okhttp3.Response response = client.newCall(request).execute();

        // A non-empty body is returned unchanged whatever the status, so a 400 carrying an error
        // text passes that text straight back.
        String responseString = response.body().string();

        // Only a successful status with an empty body accepts the face.
        if (responseString.isEmpty()) {
            // For example, an empty 200 yields "OK", while an empty 500 yields the error prefix
            // followed by 500.
            responseString = response.isSuccessful() ? "OK" : "Erro ao enviar documento ao servidor: " + response.code();
        }

        return responseString;
    }
}
