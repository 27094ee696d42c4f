package me.tosafe.scanner.tosafe.me.tosafe.webservice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ContentViewEvent;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.pdf.ColumnText;
import com.itextpdf.text.pdf.PdfPageEventHelper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import me.tosafe.scanner.tosafe.ImageGalleryItem;
import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.R;
import me.tosafe.scanner.tosafe.Utils;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestCapturarDocumentoModel;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

//Classe DocumentosServices que faz a requisição do método capturar para o web service.
public class DocumentoServices extends AsyncTask<RequestCapturarDocumentoModel, Integer, Boolean> {

    /**
     * Must be a MainActivity: hideDialog, runOnUiThread, the adapter and the logged-in user are
     * all reached through this cast.
     */
    private Context context;
    TextView uploadStatus;
    DonutProgress progress;
    Button btnHome;
    private boolean capturarSemClassificar = false;
    private volatile int mProgressStatus = 0;
    /**
     * Holds the path last read by readFile. This includes a file given in jsonData.fileName, so
     * that file is also deleted after its upload.
     */
    String fileName;

    public DocumentoServices(Context appContext) {
        this.context = appContext;
    }

    @Override
    protected void onPreExecute() {
        ((MainActivity) this.context).hideDialog();
        // Reset is needed because cancelUpload and errorUpload leave mProgressStatus at 1000,
        // which would stop the timer thread immediately.
        mProgressStatus = 0;
    }

    @Override
    protected Boolean doInBackground(RequestCapturarDocumentoModel... params) {

        ArrayList<RequestCapturarDocumentoModel> falhas = new ArrayList<>();
        boolean result = false;
        // Progress share per document, for example 3 documents give 33 and 7 give 14. An empty
        // array throws ArithmeticException here, before the try.
        int progressShare = 100 / params.length;

        try {
//incrementar progress em uma thread separada
            updateProgress();

//For que envia cada documento passado como parâmetro.
            for (int i = 0; i < params.length; i++) {
//Função atualizar status
                updateStatus(params.length, i + 1);

                byte[] pdf;

                //Verifica se o indice "i" já tem um arquivo como parâmetro para Base64
                if (params[i].jsonData.fileName != null && !params[i].jsonData.fileName.isEmpty()) {
                    //Criar vetor de bytes a partir do método readFile(caminho do arquivo definido no jsonData).
                    pdf = readFile(params[i].jsonData.fileName);
                } else {
                    //Cria o PDF a partir das imagens selecionadas na galeria.
                    pdf = createDocument();

                    // A failed PDF build aborts the whole batch, and the remaining documents are
                    // not sent.
                    if (pdf == null) {
                        Answers.getInstance().logContentView(new ContentViewEvent()
                                .putContentName("UploadDocumento")
                                .putContentType("Documentos")
                                .putContentId("123")
                                .putCustomAttribute("Usuario", ((MainActivity) context).getUsuarioLogado().getNomUsuario())
                                .putCustomAttribute("Erro:", "Erro ao enviar documento ao servidor: Não foi possível criar o arquivo temporário."));
                        errorUpload("Erro ao enviar documento ao servidor: Não foi possível criar o arquivo temporário.");
                        return false;
                    }
                }
//Parâmetro jsonData(jsonData.imagem recebe o base64 do arquivo).
                params[i].jsonData.imagem = Base64.encodeToString(pdf, Base64.DEFAULT);

//Condições para determinar o uso do parâmetro capturarSemClassificar na requisição capturar.
                if (params[i].jsonData.campos != null)
                    capturarSemClassificar = params[i].jsonData.campos.size() == 0;
                else if (((MainActivity) this.context).tipoFuncionalidade == MainActivity.TipoFuncionalidade.PROCESSO)
                    capturarSemClassificar = false;
                else
                    capturarSemClassificar = true;

                params[i].jsonData.indCapturarSemClassificar = capturarSemClassificar;
//Tipo de dispositivo utilizado: Mobile(param M).
                params[i].jsonData.codTipoDispositivo = "M";

//Condição do MimeType do documento especificado. Caso verdadeira o fileName(nome do documento ex: 12345.pdf) determina o mimetype.
                if (params[i].jsonData.fileName != null) {
                    params[i].jsonData.contentType = Utils.getMimeType(params[i].jsonData.fileName);
                }
//Caso o contentType seja vazio, utiliza application/pdf.
                if (params[i].jsonData.contentType == null || params[i].jsonData.contentType.isEmpty()) {
                    params[i].jsonData.contentType = "application/pdf";
                }
//Caso o parãmetro jsonData.codTipoDocumento da requisição especificado estiver vazio ele entra como nulo.
                if (params[i].jsonData.codTipoDocumento != null && params[i].jsonData.codTipoDocumento.isEmpty()) {
                    // An empty codTipoDocumento is sent as null instead of "".
                    params[i].jsonData.codTipoDocumento = null;
                }

//Envia o json da requisição ao servidor (POST); a url base vem de R.string.ws_url.
                result = postRequest(context.getResources().getString(R.string.ws_url) + "documento/capturar?token=" + params[i].token, params[i].getJson());

                if (!result) {
                    falhas.add(params[i]);
                } else {
//Deleta o último arquivo lido; um documento que falhou fica para nova tentativa.
                    deleteTempFile(this.fileName);
                }

//Função para progress.
                publishProgress(mProgressStatus + progressShare);
            }

            // Success only when no document of the batch failed.
            return falhas.size() == 0;
        } catch (InterruptedException e) {
            errorUpload("Erro ao enviar documento ao servidor: " + e.getMessage());
            e.printStackTrace();
        } catch (Exception e) {
            errorUpload("Erro ao enviar documento ao servidor: " + e.getMessage());
        }
        return false;
    }

//função de ler documento do caminho onde está determinado.
    private byte[] readFile(String path) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // fileName is set only after a full read, so a failed read leaves the previous path in
            // place.
            byte[] pdf = readFully(in);
            this.fileName = path;
            return pdf;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    //Método que faz a requisição ao servidor.
    boolean postRequest(String url, String jsonData) throws IOException, JSONException {
        // Long timeouts, because the body carries the whole Base64 document.
        OkHttpClient client = new OkHttpClient
                .Builder()
                .connectTimeout(3, TimeUnit.MINUTES)
                .writeTimeout(3, TimeUnit.MINUTES)
                .readTimeout(3, TimeUnit.MINUTES)
                .build();
        okhttp3.RequestBody body =
                okhttp3.RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonData);

        //Executa a requisição e atribui a uma variável "response".
        okhttp3.Response response =
                client.newCall(new Request.Builder().url(url).post(body).build()).execute();

        //Resposta recebida do servidor.
        String json = response.body().string();

        //Determina o valor boolean true, para a variável.(valor padrão será true)
        boolean resp = true;

        // An empty body counts as success. Otherwise the HTTP status is ignored, and only "Error"
        // and "ExceptionMessage" decide the result. A non-JSON body throws JSONException to the
        // caller.
        if (json.isEmpty())
            return true;
        else {
//Converte para Json a Stríng para comparar com o retorno do JsonObject
            JSONObject responseData = new JSONObject(json);

            String mensagemErro = responseData.optString("Error");
            String mensagemExcecao = responseData.optString("ExceptionMessage");

//condição a ser especificada caso não sejam nulos os parâmetros de erro especificado.
            if (mensagemErro != null && !mensagemErro.isEmpty()) {
                resp = false;
            } else if (mensagemExcecao != null && !mensagemExcecao.isEmpty()) {
                resp = false;
            }
        }
        return resp;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        //Atualiza progress.
        this.mProgressStatus = values[0];
        updateControl();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        try {
            if (result) {
//Exibe a mensagem de sucesso.
                errorUpload("Documento enviado com sucesso ao servidor.");

//Chama a function clearAdapter da classe MainActivity.
                ((MainActivity) this.context).clearAdapter();
                ((MainActivity) this.context).documentoCapturaModel = null;

//Resultado do progress propiedades.
                uploadStatus.setText("Todos os arquivos foram publicados com sucesso!");
                progress.setFinishedStrokeColor(Color.parseColor("#4CAF50"));
                progress.setTextColor(Color.parseColor("#4CAF50"));
                progress.setProgress(100);
                btnHome.setVisibility(View.VISIBLE);
            } else
                errorUpload("Erro ao enviar documento ao servidor. Aguarde alguns instantes e tente novamente.");
        } catch (Exception e) {
            errorUpload("Erro ao enviar documento ao servidor. Aguarde alguns instantes e tente novamente.");
        }
    }

    @Override
    protected void onCancelled(Boolean b) {
        // Both overloads are overridden because the platform calls either one depending on API
        // level.
        cancelUpload();
    }

    @Override
    protected void onCancelled() {
        cancelUpload();
    }

//Método capturarDocumento que atribui os parâmetros e inicia o envio.
    public void capturarDocumento(ArrayList<RequestCapturarDocumentoModel> requests, DonutProgress progress, TextView status, Button btnHome) {
        this.capturarSemClassificar = false;
        RequestCapturarDocumentoModel[] obj = requests.toArray(new RequestCapturarDocumentoModel[requests.size()]);

        this.uploadStatus = status;
        this.progress = progress;
        this.btnHome = btnHome;

        // An AsyncTask runs only once, so each upload needs a new DocumentoServices.
        execute(obj);
    }

//Método criar documento com arquivo do tipo Imagem utilizando a biblioteca.
    private byte[] createDocument() {
        try {
            // Generated PDFs go to the 2safe folder under the app's external Pictures directory.
            String path = this.context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "2safe";
            File dir = new File(path);

            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name has one-second resolution, and "HH" is a 24-hour field.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            String fileDocument = path + File.separator + sdf.format(new Date()) + ".pdf";
            Document document = new Document();
            PdfWriter writer = PdfWriter.getInstance(document, new FileOutputStream(fileDocument));
            HeaderFooterPageEvent event = new HeaderFooterPageEvent();
            writer.setPageEvent(event);
            document.open();
            // Only activated gallery items are used. An empty selection produces a document with
            // no pages, which iText rejects on close, so null is returned.
            ArrayList<ImageGalleryItem> selectedList = ((MainActivity) this.context).adapter.getGalleryActivatedList();
            for (int i = 0; i < selectedList.size(); i++) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                selectedList.get(i).getImage().compress(Bitmap.CompressFormat.JPEG, 100, baos);
                Image image = Image.getInstance(baos.toByteArray());
                // Percentage that fits the image width inside the margins. On a default A4 page
                // (595 pt wide, 36 pt margins) a 1046 px image gives 523/1046 × 100 = 50.
                float scaler = ((document.getPageSize().getWidth() - document.leftMargin()
                        - document.rightMargin() - 0) / image.getWidth()) * 100; // 0 means you have no indentation. If you have any, change it.
                float scaler2 = ((document.getPageSize().getHeight() - document.topMargin()
                        - document.bottomMargin() - 0) / image.getHeight()) * 100; // 0 means you have no indentation. If you have any, change it.
                //Usa a menor escala para a imagem caber na página.
                if (!(scaler2 > scaler)) {
                    scaler = scaler2;
                }
                image.scalePercent(scaler);
                image.setAlignment(Image.ALIGN_CENTER | Image.ALIGN_TOP);
                // setPageSize takes effect on the next page, so it has to come before newPage.
                document.setPageSize(PageSize.A4);
                document.newPage();
                document.add(image);
            }
            document.close();
            // readFile sets this.fileName to this PDF, so deleteTempFile removes it after the
            // post.
            return readFile(fileDocument);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

//Método deleta o arquivo .pdf.
    private void deleteTempFile(String fileName) {
        File file = new File(fileName);
        if(file.exists())
            file.delete();
    }

//Método responsável por ler o input do arquivo requisitado.
    private byte[] readFully(InputStream input) throws IOException {
        byte[] buffer = new byte[8192];
        int bytesRead;
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
        return output.toByteArray();
    }

//Método realiza a atualização do progress de captura do documento.
    private void updateProgress() throws InterruptedException {
        // The loop ends at 100, or when cancelUpload or errorUpload set 1000.
        new Thread(() -> {
            while (mProgressStatus < 100) {
                try {
                    updateControl();
                    Thread.sleep(450);
                    mProgressStatus += 1;
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }).start();
    }

    private void updateControl() {
        ((MainActivity) this.context).runOnUiThread(() -> {
            progress.setProgress(mProgressStatus);
        });
    }

    private void updateStatus(int total, int current) {
        ((MainActivity) this.context).runOnUiThread(() -> this.uploadStatus.setText("Fazendo upload de " + current + " dos " + total + " documentos solicitados..."));
    }

//Function para cancelar upload.
    private void cancelUpload() {
        errorUpload("Upload Cancelado pelo usuário.");
        uploadStatus.setText("Upload Cancelado!");
        progress.setProgress(0);
        // Any value of 100 or above stops the timer thread.
        mProgressStatus = 1000;
        btnHome.setVisibility(View.VISIBLE);

    }

    /**
     * All UI changes are posted to the main thread because this is also called from
     * doInBackground.
     */
    private void errorUpload(String msg) {
        ((MainActivity) this.context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                uploadStatus.setText(msg);
                progress.setProgress(0);
                mProgressStatus = 1000;
                btnHome.setVisibility(View.VISIBLE);
            }
        });
    }

    //Evento de página que escreve textos vazios no rodapé de cada página do PDF.
    class HeaderFooterPageEvent extends PdfPageEventHelper {
        /**
         * Draws empty phrases centred at x 180 and x 550, 30 pt from the bottom of every page.
         */
        @Override
        public void onEndPage(PdfWriter writer, Document document) {
            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                    new Phrase(""),
                    180, 30, 0);

            ColumnText.showTextAligned(writer.getDirectContent(), Element.ALIGN_CENTER,
                    new Phrase(""),
                    550, 30, 0);
        }
    }
}
