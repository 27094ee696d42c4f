/*
 * Captures document images with the scanning library, or picks a file from storage, and passes the
 * result on to the save screens of MainActivity. Scanned pages go into an image gallery adapter
 * that the activity can hold, so the pages survive when this view is rebuilt. A scan with
 * CredDefense first has the face checked on a worker thread and opens the save screen only on an
 * "OK" reply. A picked file is copied into the app's pictures directory and wrapped in a document
 * model. The indCredDefense field is set when a scan starts and is read again when its result
 * comes back.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.scanlibrary.ScanActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ValidarFaceServices;

public class FragmentCapture extends Fragment implements OnBackPressedListener {

    private static final int REQUEST_CODE = 99;
    private static final int REQUEST_FILE_CODE = 101;
    /**
     * Shared with HomeFragment, which lists this same directory.
     */
    private static String PATH = Environment.getExternalStorageDirectory() + File.separator + "2safe";
    private static String FILE;

    private ImageGalleryAdapter adapter;

    private FloatingActionButton fabGallery, fabPublicar;

    private TextView txtEmpty;
    private boolean indCredDefense = false;
    private Uri fileUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.
                Builder().permitAll().build();
        // Lets this thread do disk and network work without StrictMode penalties, from here on.
        StrictMode.setThreadPolicy(policy);

        File file = new File(PATH);
        if (!file.exists())
            file.mkdirs();

        // The pattern yields 14 digits from year down to second, so these names sort by time when
        // compared as strings.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String fileName = sdf.format(new Date());
        FILE = PATH + File.separator + fileName + ".pdf";

        View v = inflater.inflate(R.layout.fragment_capture, container, false);

        final FloatingActionButton fabCapture = v.findViewById(R.id.fabCapture);
        final FloatingActionButton fabCaptureFace = v.findViewById(R.id.fabCaptureFace);

        fabCapture.setOnClickListener(new FragmentCapture.ScanButtonClickListener(4, false));
        fabCaptureFace.setOnClickListener(new FragmentCapture.ScanButtonClickListener(4, true));
        fabGallery = v.findViewById(R.id.fabGallery);
        fabPublicar = v.findViewById(R.id.fabPublicar);

        // The publish button shows only when the activity already holds an adapter with at least
        // one image; txtEmpty below uses the inverse test.
        fabPublicar.setVisibility(((MainActivity)getActivity()).adapter != null && ((MainActivity)getActivity()).adapter.getItemCount() != 0 ? View.VISIBLE : View.INVISIBLE);

        if (!((MainActivity)getActivity()).usuarioLogado.getIndUtilizaCredDefense()) {
            // Users without CredDefense get no face-scan button, and the publish button is moved
            // to a fixed bottom position in pixels.
            fabPublicar.setBottom(154);
            fabCaptureFace.setVisibility(View.INVISIBLE);
        }

        fabPublicar.setOnClickListener(v1 -> {
            ((MainActivity)getActivity()).adapter = this.adapter;
            ((MainActivity)getActivity()).documentoCapturaModel = null;
            ((MainActivity) getActivity()).openSalvarArquivo();
        });

        fabGallery.setOnClickListener(v1 -> showFileChooser());

        txtEmpty = v.findViewById(R.id.txtEmpty);
        txtEmpty.setVisibility(((MainActivity)getActivity()).adapter != null && ((MainActivity)getActivity()).adapter.getItemCount() != 0 ? View.INVISIBLE : View.VISIBLE);

        RecyclerView documentRecyclerView = v.findViewById(R.id.imageGallery);
        documentRecyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
        documentRecyclerView.setLayoutManager(layoutManager);

        ArrayList<ImageGalleryItem> imageGalleryItems = new ArrayList<>();
        // An adapter the activity already holds is reused, so images captured before the view was
        // rebuilt still show. A new empty one is made only when the activity holds none.
        adapter = ((MainActivity)getActivity()).adapter == null ? new ImageGalleryAdapter(getActivity(), imageGalleryItems, fabPublicar, txtEmpty) : ((MainActivity)getActivity()).adapter;

        documentRecyclerView.setAdapter(adapter);

        // Picking a file is offered only while the gallery is empty; addImage disables the same
        // button once a scan is added.
        if(adapter != null && adapter.getItemCount() > 0)
            fabGallery.setVisibility(View.INVISIBLE);

        return v;
    }


    private void showFileChooser() {
        Intent fileManagerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        fileManagerIntent.setType("*/*");
        fileManagerIntent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            // The chooser result comes back to onActivityResult under REQUEST_FILE_CODE; with no
            // activity able to handle it, only a toast is shown.
            startActivityForResult(Intent.createChooser(fileManagerIntent, "Selecione um arquivo para Upload"), REQUEST_FILE_CODE);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getActivity(), "Não foi detectado o File Manager. Instale-o e tente novamente.", Toast.LENGTH_SHORT).show();
        }
    }

    protected void startScan(int preference, boolean indCredDefense) {
        // Stored because onActivityResult receives no flag, and both result branches read this
        // field to tell a face scan from a plain one.
        this.indCredDefense = indCredDefense;
        Intent intent = new Intent(getActivity(), ScanActivity.class);
        intent.putExtra("selectContent", preference);
        intent.putExtra("indCredDefense", indCredDefense);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The scan activity returns the image URI under the "scannedResult" extra; the bitmap
            // is loaded from it before addImage deletes that URI.
            Uri uri = data.getExtras().getParcelable("scannedResult");
            try {
                Bitmap bitmap = com.scanlibrary.Utils.getBitmap(getActivity(), uri);
                if (indCredDefense) {
                    // Kept, because the screen may be left or rebuilt while the face is checked.
                    MainActivity mainActivity = (MainActivity) getActivity();
                    mainActivity.showDialog();

                    // Face validation runs off the UI thread; the result is applied on the UI thread
                    new Thread(() -> {

                        ValidarFaceServices validarFaceServices = new ValidarFaceServices(mainActivity,
                                com.scanlibrary.Utils.getBytesFromBitmap(bitmap), mainActivity.usuarioLogado);

                        String dados = validarFaceServices.validarFace();

                        // The dialog is hidden whatever the outcome. A screen no longer shown
                        // takes no page.
                        mainActivity.runOnUiThread(() -> {
                            // Any reply other than exactly "OK" is taken as an error text and
                            // shown to the user as the toast message.
                            if (!"OK".equals(dados)) {
                                Toast.makeText(mainActivity, dados, Toast.LENGTH_LONG).show();
                            } else if (isAdded()) {
                                addImage(uri, bitmap, indCredDefense);
                                mainActivity.adapter = this.adapter;
                                mainActivity.openSalvarArquivo();
                            }
                            mainActivity.hideDialog();
                        });
                    }).start();

                } else {
                    // A plain scan is only added to the gallery; the user stays on this screen to
                    // capture more pages.
                    addImage(uri, bitmap, indCredDefense);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (requestCode == REQUEST_FILE_CODE && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            ContentResolver cR = getActivity().getContentResolver();
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            // Null when the MIME type has no known extension, which the error toast below accounts
            // for.
            String fileExtension = mime.getExtensionFromMimeType(cR.getType(uri));

            // Checked on the MIME type from the content resolver, not on the extension; rejected
            // types get a toast and nothing is saved.
            if (Utils.isValidMimeTypeDocument(cR.getType(uri))) {
                File file = new File(uri.getPath());
                String fileName = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator;
                // The test is contains, not a suffix check. For an application/pdf file named
                // "relatorio" the copy becomes "relatorio.pdf", while "relatorio.pdf" stays as it
                // is.
                if (file.getName().contains(fileExtension))
                    fileName += file.getName();
                else
                    fileName += file.getName() + "." + fileExtension;

                File savedFile = new File(fileName);
                try {
                    // On an IOException the trace is printed and the flow goes on, so the model
                    // still points at fileName.
                    Utils.saveFile(getActivity(), uri, savedFile);
                } catch (IOException e) {
                    e.printStackTrace();
                }

                DocumentoCapturaModel documentoCaptura = new DocumentoCapturaModel();
                documentoCaptura.fileName = fileName;
                documentoCaptura.contentType = cR.getType(uri);

                ((MainActivity) getActivity()).documentoCapturaModel = documentoCaptura;

                // Reads the field set by the last startScan, so it stays false until a face scan
                // has been started in this fragment.
                if (indCredDefense)
                    ((MainActivity) getActivity()).openSalvarArquivoCredDefense(documentoCaptura);
                else
                    ((MainActivity) getActivity()).openSalvarArquivo(documentoCaptura);
            } else {
                // A MIME type with no known extension is named as it is.
                Toast.makeText(getActivity(), "O formato " + (fileExtension != null ? fileExtension.toUpperCase() : cR.getType(uri)) + " não é suportado pelo aplicativo.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void addImage(Uri uri, Bitmap bitmap, boolean indCredDefense) {
        // The scanned source is deleted through the content resolver; only the bitmap, already
        // loaded by the caller, is kept in the gallery item.
        getActivity().getContentResolver().delete(uri, null, null);
        ImageGalleryItem imageGalleryItem = new ImageGalleryItem();
        imageGalleryItem.setImage(bitmap);
        imageGalleryItem.setUseCredDefense(indCredDefense);

        adapter.addImageGalleryitem(imageGalleryItem);
        fabPublicar.setVisibility(View.VISIBLE);
        // Once a scan is in the gallery, the file picker is disabled and greyed, matching the
        // check in onCreateView.
        fabGallery.setEnabled(false);
        fabGallery.setBackgroundTintList(ColorStateList.valueOf(Color.DKGRAY));
        txtEmpty.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // In the process flow back returns to the process panel with the activity's stored
        // process; otherwise it goes home.
        if (((MainActivity) getActivity()).tipoFuncionalidade == MainActivity.TipoFuncionalidade.PROCESSO)
            ((MainActivity) getActivity()).openPainelAcaoProcessoFragment(((MainActivity) getActivity()).localTipoProcesso, ((MainActivity) getActivity()).localProcesso);
        else
            ((MainActivity) getActivity()).openHomeFragment();
    }

    /**
     * Binds the content preference and the face-scan flag to each button, so one handler class
     * serves both scan buttons.
     */
    private class ScanButtonClickListener implements View.OnClickListener {
        private int preference;
        private boolean indCredDefense;

        public ScanButtonClickListener(int preference, boolean indCredDefense) {
            this.preference = preference;
            this.indCredDefense = indCredDefense;
        }

        @Override
        public void onClick(View v) {
            startScan(preference, indCredDefense);
        }
    }
}
