/*
 * Uploads a batch of document captures and reports progress on a donut view. `capturarDocumento`
 * binds the views and runs the task. `doInBackground` starts a ticker thread that slowly raises
 * `mProgressStatus`. For each request it attaches the flagged gallery image as Base64 JPEG and
 * POSTs the JSON with a bearer token. Failures are collected, so the result is true only if every
 * post succeeds. `mProgressStatus` is shared by the ticker, the worker and the UI thread.
 * `errorUpload` and `cancelUpload` set it to 1000 to stop the ticker, and `onPostExecute` shows
 * success and clears the gallery.
 */
package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.github.lzyzsd.circleprogress.DonutProgress;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.tosafe.scanner.tosafe.ImageGalleryItem;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestCapturarDocumentoCredDefense;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;

public class CapturarDocumentoCredDefenseServices extends AsyncTask<RequestCapturarDocumentoCredDefense, Integer,Boolean>
{
    private Context context;
    private boolean capturarSemClassificar = false;
    TextView uploadStatus;
    DonutProgress progress;
    /**
     * Volatile because the ticker thread, the worker and the UI thread all write it. Any value of
     * 100 or more stops the ticker, and 1000 is the stop signal.
     */
    private volatile int mProgressStatus = 0;
    Button btnHome;
    String fileName;
    String token;

    public CapturarDocumentoCredDefenseServices(Context context)
    {
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        ((MainActivity) this.context).hideDialog();
        mProgressStatus = 0;
    }

    @Override
    protected Boolean doInBackground(RequestCapturarDocumentoCredDefense... params) {

        ArrayList<RequestCapturarDocumentoCredDefense> documentosComFalha = new ArrayList<>();
        // Integer division: 3 requests give 33 each, so progress is added in shares that may not
        // reach exactly 100.
        int progressShare = 100 / params.length;

        try {
            // Returns at once; the ticker runs on its own thread alongside the uploads.
            updateProgress();

            for (int i = 0; i < params.length; i++)
            {
                updateStatus(params.length, i + 1);

                // The same activated gallery list is read for every request.
                ArrayList<ImageGalleryItem> itens = ((MainActivity) this.context).adapter.getGalleryActivatedList();

                if (itens != null && itens.size() != 0)
                {
                    for (int ib = 0; ib < itens.size(); ib++)
                    {
                        // Every flagged image overwrites the request's image and name, so the
                        // request keeps the last flagged one. With none flagged, it keeps whatever
                        // it already had.
                        if(itens.get(ib).getUseCredDefense()){
                            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                            itens.get(ib).getImage().compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
                            byte[] imageBytes = byteArrayOutputStream.toByteArray();
                            // Base64.DEFAULT wraps lines every 76 characters, and that text goes
                            // into the JSON unchanged.
                            params[i].setImagem(Base64.encodeToString(imageBytes, Base64.DEFAULT));

                            // HH is the 24-hour clock, so 2 am and 2 pm give 02 and 14.
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

                            // A 14-digit timestamp plus ".jpg", so two images named within the
                            // same second get the same name.
                            params[i].setNomArquivo(sdf.format(new Date()) + ".jpg");
                        }
                    }

                    // Kept in a field because `postRequest` reads it for the Authorization header.
                    token = params[i].token;
                    // A failed post is recorded and the loop moves on to the next request.
                    if (!postRequest(this.context.getResources().getString(R.string.ws_url_api) + "documento/IncluirDocumentoClassificado", params[i].getJson()))
                        documentosComFalha.add(params[i]);

                    // Adds this request's share to the current value, which the ticker may already
                    // have raised.
                    publishProgress(mProgressStatus + progressShare);

                }
                else
                {
                    // An empty or null gallery stops the whole batch at once, even after earlier
                    // requests were posted.
                    errorUpload("Nenhuma imagem foi localizada para captura.");
                    return false;
                }
            }

            return documentosComFalha.size() == 0;

        }
        catch (InterruptedException ie)
        {
            errorUpload("Erro ao enviar documento ao servidor: " + ie.getMessage());
            ie.printStackTrace();
        }
        catch (Exception e)
        {
            errorUpload("Erro ao enviar documento ao servidor: " + e.getMessage());
        }

        return false;
    }

    /**
     * Builds a client with three-minute connect, write and read timeouts for each call. A 2xx
     * status with an empty body counts as success. A non-empty body is shown as an error. A failed
     * status shows its body, or a default message when the body is empty. IO and other exceptions
     * propagate to `doInBackground`.
     */
    boolean postRequest(String url, String json) throws IOException, JSONException {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES).build();

        MediaType contentType = MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(contentType, json);

        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .addHeader("Authorization", "Bearer " + token)
                .build();

        Response response = client.newCall(request).execute();

        if (response.isSuccessful())
        {
            String json_retorno = response.body().string();

            if (json_retorno.isEmpty())
            {
                // The gallery is cleared and the batch reported as published by onPostExecute,
                // once every request has gone.
                ((MainActivity) this.context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        uploadStatus.setText("Documento enviado com sucesso ao servidor.");
                    }
                });

                return true;
            }
            else {
                errorUpload(json_retorno);
                return false;
            }
        }
        else
        {
            String json_retorno = response.body().string();
            errorUpload((json_retorno.isEmpty() ? "Não foi possível enviar arquivo para o servidor." : json_retorno));
            return false;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // The published value replaces the counter, and the ticker keeps counting up from it.
        mProgressStatus = values[0];
        updateControl();
    }

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        try
        {
            // On false, the message already shown by `errorUpload` stays in place.
            if (success)
            {
                uploadStatus.setText("Documento enviado com sucesso ao servidor.");

                ((MainActivity)context).clearAdapter();
                ((MainActivity) this.context).documentoCapturaModel = null;

                uploadStatus.setText("Todos os arquivos foram publicados com sucesso!");
                progress.setFinishedStrokeColor(Color.parseColor("#4CAF50"));
                progress.setTextColor(Color.parseColor("#4CAF50"));
                progress.setProgress(100);

                btnHome.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            // Reached if a bound view or the activity call throws while showing success.
            errorUpload("Erro ao enviar documento ao servidor. Aguarde alguns instantes e tente novamente.");
        }
    }

    @Override
    protected void onCancelled(Boolean success) {
        cancelUpload();
    }

    @Override
    protected void onCancelled() {
        cancelUpload();
    }

    /**
     * Views must be bound before `execute`, since the worker and ticker use them at once. Like any
     * AsyncTask, an instance can run only once.
     */
    public void capturarDocumento(ArrayList<RequestCapturarDocumentoCredDefense> requests, DonutProgress progressStatus, TextView uploadView, Button btnHome){
        capturarSemClassificar = false;
        RequestCapturarDocumentoCredDefense[] array = new RequestCapturarDocumentoCredDefense[requests.size()];
        array = requests.toArray(array);
        this.uploadStatus = uploadView;
        this.progress = progressStatus;
        this.btnHome = btnHome;

        this.execute(array);
    }

    private void deleteTempFile(String relativePath) {
        File file = new File(relativePath);

        if (file.exists())
        {
            file.delete();
        }
    }

    private void updateProgress() throws InterruptedException {

        new Thread(() -> {
            // Ends when the counter reaches 100 or is set to 1000. From 0 with no other updates,
            // that takes about 100 ticks of 450 ms, roughly 45 seconds.
            while (mProgressStatus < 100)
            {
                try {
                    updateControl();
                    Thread.sleep(450);
                    mProgressStatus++;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Posted to the UI thread because the ticker and worker threads may not touch views.
     */
    private void updateControl()
    {
        ((MainActivity) this.context).runOnUiThread(() -> progress.setProgress(mProgressStatus));
    }

    private void updateStatus(int total, int current)
    {
        ((MainActivity) this.context).runOnUiThread(() -> uploadStatus.setText("Fazendo upload de " + current + " dos " + total + " documentos solicitados..."));
    }

    private void cancelUpload()
    {
        // Runs from `onCancelled` on the UI thread, so it sets the views directly.
        uploadStatus.setText("Upload Cancelado!");
        progress.setProgress(0);
        mProgressStatus =1000;
        btnHome.setVisibility(View.VISIBLE);
    }

    /**
     * May be called from the worker thread, so every view change is posted to the UI thread.
     */
    private void errorUpload(String message){
        ((MainActivity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                uploadStatus.setText(message);
                progress.setProgress(0);
                mProgressStatus =1000;
                btnHome.setVisibility(View.VISIBLE);
            }
        });
    }
}
