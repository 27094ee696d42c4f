/*
 * Shows the documents saved in the app's "2safe" storage directory as a two-column grid, and acts
 * on them through the options menu. Files are listed and checked on a worker thread, newest name
 * first. At most ten valid documents are shown, and invalid ones met on the way are deleted. The
 * grid and its adapter are then built on the UI thread, and the loading dialog is hidden there.
 * The menu actions pass on to DocumentGalleryAdapter with this fragment, and back asks whether to
 * log off.
 */
package me.tosafe.scanner.tosafe;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class HomeFragment extends Fragment implements OnBackPressedListener {

    /**
     * Kept so RecarregarArquivos can reload into the same layout; it is null until onCreateView
     * has run.
     */
    public View view;
    MainActivity mainActivity;
    TextView txtEmpty;
    File[] files;
    DocumentGalleryAdapter adapter;
    /**
     * Switches with each use of marcarTodos. It is not reset when the files are reloaded into a
     * new adapter.
     */
    private boolean isSelectedAll = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        try {
            mainActivity = (MainActivity) getActivity();
            mainActivity.showDialog();
            setHasOptionsMenu(true);
            // Runs before txtEmpty is assigned below. The worker posts its UI work with
            // runOnUiThread, which cannot run until this method returns on the main thread, so
            // txtEmpty is set by the time it is read.
            CarregarArquivos(rootView);
            view = rootView;
            txtEmpty = rootView.findViewById(R.id.txtEmpty);
            mainActivity.updateMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.action_publicarTodos:
                publicarTodosArquivos();
                break;
            case R.id.action_publicarSelecionados:
                publicarArquivosSelecionados();
                break;
            case R.id.action_excluirSelecionados:
                excluirArquivosSelecionados();
                break;
            case R.id.action_markAll:
                marcarTodos();
                break;
            case R.id.action_excluirTodos:
                excluirTodos();
                break;
            case R.id.action_novoDocumento:
                novoDocumento();
                break;
            default: break;
        }

        // Every item, handled or not, is then passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    public void publicarDocumentos() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The negative button publishes all and the positive one only the selected files; neutral
        // just closes the dialog.
        builder.setTitle("2 SAFE").setMessage("Como deseja publicar os seus arquivos?")
                .setNegativeButton("Publicar TODOS", (dialogInterface, i) -> publicarTodosArquivos())
                .setPositiveButton("Apenas os selecionados", (dialogInterface, i) -> publicarArquivosSelecionados())
                .setNeutralButton("Cancelar", null).show();
    }

    public void novoDocumento() {
        mainActivity.openCaptureFragment();
    }

    public void publicarArquivosSelecionados() {
        adapter.publishSelected(this);
    }

    public void excluirArquivosSelecionados() {
        adapter.deleteSelected(this);
    }

    public void publicarTodosArquivos() {
        adapter.publishAll(this);
    }

    public void marcarTodos() {
        // With an empty adapter only a message is shown and the flag stays as it is. Otherwise the
        // first call marks all, the second unmarks all, and so on.
        if (adapter.getItemCount() == 0)
            Toast.makeText(mainActivity, "Não existem arquivos para serem marcados!", Toast.LENGTH_SHORT).show();
        else if (isSelectedAll) {
            isSelectedAll = false;
            adapter.unmarkAll();
            Toast.makeText(mainActivity, "Documentos desmarcados com sucesso!", Toast.LENGTH_SHORT).show();
        } else {
            isSelectedAll = true;
            adapter.markAll();
            Toast.makeText(mainActivity, "Documentos marcados com sucesso!", Toast.LENGTH_SHORT).show();
        }
    }

    public void excluirTodos() {
        adapter.deleteAll(this);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Inflated only into an empty menu, so repeated prepare calls do not add the items twice.
        if(menu.size() == 0)
            mainActivity.getMenuInflater().inflate(R.menu.main, menu);
    }

    @Override
    public void onBackPressed() {
        new AlertDialog.Builder(getActivity())
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja desconectar-se do app?")
                .setPositiveButton("Sim", ((dialog, which) -> {
                    ((MainActivity) getActivity()).logOff();
                }))
                .setNegativeButton("Não", null)
                .show();
    }

    public void RecarregarArquivos() throws Exception {
        CarregarArquivos(view);
    }

    private void CarregarArquivos(View view) throws Exception {
        new Thread(() -> {
            files = getFiles();
            // Runs on the worker thread, so the validity checks and deletions of invalid files
            // stay off the UI thread.
            ArrayList<DocumentGalleryItem> documentGallery = getDocumentGallery(files);
            mainActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RecyclerView documentRecyclerView = view.findViewById(R.id.imageGallery);
                    documentRecyclerView.setHasFixedSize(true);
                    RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity().getApplicationContext(), 2);
                    documentRecyclerView.setLayoutManager(layoutManager);
                    // A new adapter is built on every load, so any earlier selection is dropped.
                    adapter = new DocumentGalleryAdapter(mainActivity, documentGallery, txtEmpty);
                    documentRecyclerView.setAdapter(adapter);
                    // This is based on the documents shown, after invalid files are dropped.
                    txtEmpty.setVisibility(documentGallery.size() == 0 ? View.VISIBLE : View.INVISIBLE);
                    mainActivity.hideDialog();
                }
            });
        }).start();
    }

    private ArrayList<DocumentGalleryItem> getDocumentGallery(File[] files) {
        ArrayList<DocumentGalleryItem> documentGalleryItems = new ArrayList<>();

        // Stops at ten valid documents, and files after that point are not checked. For example,
        // with 15 files of which the 2nd and 5th are invalid, the loop deletes those two, stops
        // after the 12th file, and leaves the last three untouched.
        for (int i = 0; i < files.length && documentGalleryItems.size() < 10; i++) {
            DocumentGalleryItem documentGalleryItem = new DocumentGalleryItem(mainActivity, files[i]);
            if (documentGalleryItem.isValidDocument()) {
                documentGalleryItems.add(documentGalleryItem);
            } else {
                documentGalleryItem.delete();
            }
        }

        return documentGalleryItems;
    }

    private File[] getFiles() {
        String fileName = Environment.getExternalStorageDirectory() + File.separator + "2safe";
        File file = new File(fileName);
        if (!file.exists())
            file.mkdirs();
        File[] files = file.listFiles();
        if(files != null && files.length > 1) {
            // Sorted by name in descending order, so names built from the yyyyMMddHHmmss pattern
            // used at capture come newest first.
            Arrays.sort(files, (f1, f2) -> f2.getName().compareTo(f1.getName()));
        }
        // listFiles returns null when the path cannot be listed as a directory; an empty array
        // keeps the loop in getDocumentGallery from failing.
        if(files == null)
            files = new File[0];
        return files;
    }
}
