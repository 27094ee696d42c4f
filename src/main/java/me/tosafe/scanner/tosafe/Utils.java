package me.tosafe.scanner.tosafe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import me.tosafe.scanner.tosafe.Models.ItemTipoListaModel;
import me.tosafe.scanner.tosafe.Models.NumeradorModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarCampos;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers shared by the screens and services: the back end's field lists, field validation, file
 * copies and the document types that the app accepts.
 */
public class Utils {

    /**
     * File extensions of the documents the app shows, with their MIME types: PDF, Word, Excel,
     * XML, MP4 video and PNG, JPEG and GIF images.
     */
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("xml", "text/xml");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("gif", "image/gif");
    }

    /**
     * The back end's Campos array, in its PascalCase keys. Values typed by the user stay null.
     */
    public static ArrayList<ResponseConsultarCampos> MakeArrayObject(JSONArray array) throws JSONException {
        ArrayList<ResponseConsultarCampos> campos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            ResponseConsultarCampos campo = new ResponseConsultarCampos();
            campo.codCampo = json.optInt("CodCampo");
            campo.codLista = json.optInt("CodLista");
            campo.codTipoCampo = json.optString("CodTipoCampo");
            campo.dscLabelCampo = json.optString("DscLabelCampo");
            campo.indObrigatorio = json.optBoolean("IndObrigatorio");
            campo.mascara = json.optString("Mascara");
            campo.nomCampo = json.optString("NomCampo");
            campo.numOrdem = json.optInt("NumOrdem");
            campo.qtdCaracteres = json.optInt("QtdCaracteres");
            campo.tipoIdentificador = json.optString("TipoIdentificador");
            campo.valor = json.optString("Valor");

            JSONArray itens = json.optJSONArray("ItensTipoLista");
            if (itens != null) {
                campo.itensTipoLista = new ArrayList<>();
                for (int j = 0; j < itens.length(); j++) {
                    JSONObject itemJson = itens.getJSONObject(j);
                    ItemTipoListaModel item = new ItemTipoListaModel();
                    item.codItem = itemJson.optInt("CodItem");
                    item.codTipoLista = itemJson.optInt("CodTipoLista");
                    item.dscItem = itemJson.optString("DscItem");
                    item.dscItemAnterior = itemJson.optString("DscItemAnterior");
                    item.codPeso = itemJson.optInt("CodPeso");
                    campo.itensTipoLista.add(item);
                }
            }

            JSONObject numeradorJson = json.optJSONObject("Numerador");
            if (numeradorJson != null) {
                NumeradorModel numerador = new NumeradorModel();
                numerador.valInicio = numeradorJson.optLong("ValInicio");
                numerador.valMinimo = numeradorJson.optLong("ValMinimo");
                numerador.valMaximo = numeradorJson.optLong("ValMaximo");
                numerador.valSeguinte = numeradorJson.optLong("ValSeguinte");
                numerador.qtdIncremento = numeradorJson.optInt("QtdIncremento");
                numerador.indAtualizarValSeguinte = numeradorJson.optBoolean("IndAtualizarValSeguinte");
                numerador.indReciclar = numeradorJson.optBoolean("IndReciclar");
                campo.numerador = numerador;
            }
            campos.add(campo);
        }
        return campos;
    }

    /**
     * The campos that MainActivity.salvarArquivo stored with Gson. A missing array gives null, so an
     * unclassified document stays unclassified.
     */
    public static ArrayList<ResponseConsultarCampos> MakeArrayCampos(JSONArray array) {
        if (array == null)
            return null;
        return new Gson().fromJson(array.toString(), new TypeToken<ArrayList<ResponseConsultarCampos>>() {}.getType());
    }

    /**
     * False at the first required field left empty, after showing its label; no fields always pass.
     */
    public static boolean validarCampos(Activity activity, ArrayList<ResponseConsultarCampos> campos) {
        if (campos == null)
            return true;
        for (ResponseConsultarCampos campo : campos) {
            if (campo.indObrigatorio && (campo.conteudoDigitado == null || campo.conteudoDigitado.isEmpty())) {
                new AlertDialog.Builder(activity)
                        .setTitle("2 SAFE")
                        .setMessage("O campo " + campo.dscLabelCampo + " não foi preenchido corretamente. ")
                        .setNegativeButton("OK", null)
                        .show();
                return false;
            }
        }
        return true;
    }

    public static void copyFile(File source, File destination) throws IOException {
        try (InputStream in = new FileInputStream(source)) {
            write(in, destination);
        }
    }

    /**
     * Writes the content behind the Uri into the file.
     */
    public static void saveFile(Context context, Uri uri, File destination) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null)
            throw new IOException("Sem conteúdo: " + uri);
        try {
            write(in, destination);
        } finally {
            in.close();
        }
    }

    private static void write(InputStream in, File destination) throws IOException {
        try (OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    public static boolean isValidMimeTypeDocument(String mimeType) {
        return mimeType != null && MIME_TYPES.containsValue(mimeType);
    }

    /**
     * The MIME type of a file name from its extension, or null for a kind the app doesn't show.
     */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? null : MIME_TYPES.get(fileName.substring(dot + 1).toLowerCase());
    }

    /**
     * The back end's dates, such as 2026-12-17T14:30:00; null when the text is no such date.
     */
    public static Date convertToDate(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
