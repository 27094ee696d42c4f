/*
 * Backs a grid of captured documents in which each row shows an item's thumbnail and a checkbox.
 * The checkbox state lives on the DocumentGalleryItem, so marks survive scrolling and feed the
 * bulk actions. Tapping the thumbnail or the delete button opens a popup menu chosen from the
 * item's stored capture model and gated by the logged-in user's permissions; its entries hand the
 * model to MainActivity screens or delete the file. Bulk publish and delete act on all items or
 * only on checked ones, always behind a yes/no dialog. Every removal goes through
 * removeDocumentGalleryItem, which deletes the file, drops the list entry, refreshes the rows and
 * updates the empty-state controls.
 */
package me.tosafe.scanner.tosafe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestCapturarDocumentoModel;

import org.json.JSONException;

public class DocumentGalleryAdapter extends RecyclerView.Adapter<DocumentGalleryAdapter.ViewHolder> {
    /**
     * Holds the three views of one row, looked up once per inflated layout so that binding does
     * not search the view tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView img;
        private ImageButton btnDelete;
        private CheckBox chkMarcar;

        public ViewHolder(View itemView) {
            super(itemView);
            this.img = (ImageView) itemView.findViewById(R.id.imgGalery);
            this.btnDelete = (ImageButton) itemView.findViewById(R.id.btnExcluir);
            this.chkMarcar = (CheckBox) itemView.findViewById(R.id.btnMarcar);
        }
    }

    private FloatingActionButton fabPublicar;

    /**
     * This is the caller's own list object, not a copy, and getItemCount, selection and removals
     * all read and change it directly. Any change made from outside needs a notify call before the
     * grid reflects it.
     */
    private ArrayList<DocumentGalleryItem> galleryList;

    private Context context;

    private TextView txtEmpty;

    public DocumentGalleryAdapter(Context context, ArrayList<DocumentGalleryItem> galleryList, TextView txtEmpty) {
        this.galleryList = galleryList;
        this.context = context;
        this.txtEmpty = txtEmpty;
    }

    /**
     * Shows the publish button, when there is one, only when items exist and the empty-state text
     * only when none do. Runs after every removal.
     */
    public void configControls() {
        if (fabPublicar != null)
            fabPublicar.setVisibility(galleryList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        txtEmpty.setVisibility(galleryList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public ArrayList<DocumentGalleryItem> getGalleryList() {
        return galleryList;
    }

    /**
     * After confirmation, turns each checked item whose capture model has a codEstabelecimento
     * into a request carrying that model and the logged-in user's token. For example, three
     * checked items, one of them never linked to an establishment, give a list of two, which opens
     * the publish screen. An empty list only shows a toast. Any exception while building the list
     * is printed and the dialog closes.
     */
    public void publishSelected(HomeFragment homeFragment) {
        final MainActivity mainActivity = (MainActivity)context;

        new AlertDialog.Builder(context)
                    .setTitle("2 SAFE")
                    .setMessage("Tem certeza que deseja publicar os arquivos selecionados?\nATENÇÃO! Os arquivos sem nenhum tipo de informação vinculada não serão publicados.")
                    .setPositiveButton("Sim", (dialog, which) -> {
                        try {
                            ArrayList<DocumentGalleryItem> documentoGalerryItens = getGalleryActivatedList();
                            ArrayList<RequestCapturarDocumentoModel> listaEnvio = new ArrayList<>();
                            for (int i = 0, size = documentoGalerryItens.size(); i < size; i++) {
                                // Skips items whose model lacks codEstabelecimento; the dialog's
                                // warning covers these.
                                if (documentoGalerryItens.get(i).getDocumentoCapturaModel() != null && documentoGalerryItens.get(i).getDocumentoCapturaModel().codEstabelecimento != null) {
                                    RequestCapturarDocumentoModel obj = new RequestCapturarDocumentoModel();
                                    obj.jsonData = documentoGalerryItens.get(i).getDocumentoCapturaModel();
                                    obj.token = mainActivity.getUsuarioLogado().getToken();
                                    listaEnvio.add(obj);
                                }
                            }
                            if (listaEnvio.size() > 0) {
                                mainActivity.openPublicarArquivoFragment(listaEnvio);
                            } else {
                                Toast.makeText(context, "Não existem arquivos disponíveis para publicação", Toast.LENGTH_SHORT).show();
                            }
                            notifyDataSetChanged();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    })
                    .setNegativeButton("Não", null)
                    .show();
    }

    /**
     * Same flow as publishSelected, except that every item in the gallery is a candidate, checked
     * or not.
     */
    public void publishAll(HomeFragment homeFragment) {
        final MainActivity mainActivity = (MainActivity)context;

        new AlertDialog.Builder(context)
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja publicar todos os arquivos?\nATENÇÃO! Os arquivos sem nenhum tipo de informação vinculada não serão publicados.")
                .setPositiveButton("Sim", (dialog, which) -> {
                    try {
                        ArrayList<DocumentGalleryItem> documentoGalerryItens = getGalleryList();
                        ArrayList<RequestCapturarDocumentoModel> listaEnvio = new ArrayList<>();
                        for (int i = 0, size = documentoGalerryItens.size(); i < size; i++) {
                            if (documentoGalerryItens.get(i).getDocumentoCapturaModel() != null && documentoGalerryItens.get(i).getDocumentoCapturaModel().codEstabelecimento != null) {
                                RequestCapturarDocumentoModel obj = new RequestCapturarDocumentoModel();
                                obj.jsonData = documentoGalerryItens.get(i).getDocumentoCapturaModel();
                                obj.token = mainActivity.getUsuarioLogado().getToken();
                                listaEnvio.add(obj);
                            }
                        }
                        if (listaEnvio.size() > 0) {
                            mainActivity.openPublicarArquivoFragment(listaEnvio);
                        } else {
                            Toast.makeText(context, "Não existem arquivos disponíveis para publicação", Toast.LENGTH_SHORT).show();
                        }
                        notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * Every item is marked here, also those whose rows are not on screen.
     */
    public void markAll() {
        for (DocumentGalleryItem item : galleryList)
            item.setChecked(true);
        notifyDataSetChanged();
    }

    public void unmarkAll() {
        for (DocumentGalleryItem item : galleryList)
            item.setChecked(false);
        notifyDataSetChanged();
    }

    /**
     * After confirmation, deletes every file and its entry, then asks the fragment to reload its
     * files. Exceptions from that refresh are printed and ignored.
     */
    public void deleteAll(HomeFragment homeFragment) {
        new AlertDialog.Builder(context)
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja excluir todos os arquivos?")
                .setPositiveButton("Sim", (dialog, which) -> {
                    // Remove from the end so the remaining indices stay valid
                    for (int i = getGalleryList().size() - 1; i >= 0; i--) {
                        // Each call also notifies the adapter and updates the empty-state
                        // controls, so the empty text appears as soon as the last item goes.
                        removeDocumentGalleryItem(i);
                    }
                    try {
                        notifyDataSetChanged();
                        homeFragment.RecarregarArquivos();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("Não", null)
                .show();

        // Runs as soon as the dialog is shown, before the user answers; the removals themselves
        // happen only in the Sim handler.
        notifyDataSetChanged();
    }

    /**
     * After confirmation, deletes the checked items, shows a success toast and reloads the
     * fragment's files.
     */
    public void deleteSelected(HomeFragment homeFragment) {
        final MainActivity mainActivity = (MainActivity)context;

        new AlertDialog.Builder(context)
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja excluir os arquivos selecionados?")
                .setPositiveButton("Sim", (dialog, which) -> {
                    ArrayList<DocumentGalleryItem> documentoGalleryItems = getGalleryActivatedList();
                    // Positions shift after each removal, so each item's current index is looked
                    // up with indexOf rather than kept from before. The outer loop runs again
                    // until no checked item is left. With items A, B and C where A and C are
                    // checked, A is removed at index 0, and C is then found at index 1, not 2.
                    while (documentoGalleryItems.size() > 0) {
                        for (int i = 0, size = documentoGalleryItems.size(); i < size; i++) {
                            // DocumentGalleryItem does not override equals, so indexOf matches
                            // this exact object; -1 means the item is already gone.
                            int p = galleryList.indexOf(documentoGalleryItems.get(i));
                            if (p > -1)
                                removeDocumentGalleryItem(p);
                        }
                        notifyDataSetChanged();
                        documentoGalleryItems = getGalleryActivatedList();
                    }
                    Toast.makeText(mainActivity, "Arquivos excluídos com sucesso.", Toast.LENGTH_SHORT).show();
                    try {
                        homeFragment.RecarregarArquivos();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * Collects the checked items into a new list in gallery order, or returns an empty list when
     * nothing is checked. Because it is a separate list, callers can remove entries from the
     * gallery while walking it.
     */
    public ArrayList<DocumentGalleryItem> getGalleryActivatedList() {
        ArrayList<DocumentGalleryItem> retorno = new ArrayList<>();
        for (int i = 0; i < getItemCount(); i++) {
            if (galleryList.get(i).isChecked())
                retorno.add(galleryList.get(i));
        }
        return retorno;
    }

    /**
     * Inflates one row from document_galery_item without attaching it, since RecyclerView attaches
     * rows itself.
     */
    @Override
    public DocumentGalleryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.document_galery_item, parent, false);

        return new ViewHolder(v);
    }

    /**
     * Each listener captures the position given at bind time. Removals call notifyDataSetChanged,
     * which rebinds the rows and so refreshes these captured positions.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder,final int position) {
        holder.img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // getImageMini scales the thumbnail down on every bind and falls back to a bundled image
        // when there is none.
        holder.img.setImageBitmap(galleryList.get(position).getImageMini());

        holder.img.setOnClickListener(view -> {
            showPopup(view, position);
        });

        holder.btnDelete.setOnClickListener(view -> {
            showPopup(view, position);
        });

        // This listener is attached before setChecked below, so the programmatic check also
        // reaches checkImage, with the item's own state, whenever it changes state.
        holder.chkMarcar.setOnCheckedChangeListener((button, ischecked) ->
                checkImage(position, holder.chkMarcar.isChecked())
        );

        try {
            // The result is unused: the call loads and caches the item's capture model from
            // preferences, so later calls return the cached object without parsing again.
            galleryList.get(position).getDocumentoCapturaModel();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The checkbox shows the item's state, so a box ticked by hand stays ticked when its row
        // is rebound.
        holder.chkMarcar.setChecked(galleryList.get(position).isChecked());
    }

    /**
     * Builds a menu for one item from its capture model. No model or no codEstabelecimento gives
     * the new-document menu, a codEstabelecimento without campos gives the unclassified menu, and
     * both present give the classified menu. configMenu then enables entries by permission, and
     * the chosen entry is routed to the matching action. A JSONException from loading the model is
     * printed and no menu appears.
     */
    public void showPopup(View v, int position) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        DocumentoCapturaModel documentoCapturaModel = null;
        try {
            documentoCapturaModel = galleryList.get(position).getDocumentoCapturaModel();
            final DocumentoCapturaModel obj = documentoCapturaModel;
            MenuInflater inflater = popupMenu.getMenuInflater();
            if (obj == null || obj.codEstabelecimento == null) {
                inflater.inflate(R.menu.novo_documento_menu, popupMenu.getMenu());
            } else {
                if (obj.campos == null) {
                    inflater.inflate(R.menu.documento_sem_classificacao_menu, popupMenu.getMenu());
                } else {
                    inflater.inflate(R.menu.documento_classificado_menu, popupMenu.getMenu());
                }
            }
            configMenu(popupMenu.getMenu(), galleryList.get(position));
            popupMenu.setOnMenuItemClickListener(item -> {
                // Stores the model on MainActivity before any action runs, delete included.
                if (obj != null)
                    ((MainActivity)context).documentoCapturaModel = obj;
                switch (item.getItemId()) {
                    case R.id.nav_visualizarDocumento:
                        visualizarDocumento(obj);
                        break;
                    case R.id.nav_classificarDocumento:
                        classificarDocumento(obj);
                        break;
                    case R.id.nav_alterarClassificacaoDocumento:
                        alterarClassificacaoDocumento(obj);
                        break;
                    // Sending for classification and publishing take the same path.
                    case R.id.nav_enviarClassificacao:
                        publicarDocumento(obj);
                        break;
                    case R.id.nav_publicarDocumento:
                        publicarDocumento(obj);
                        break;
                    case R.id.nav_excluirDocumento:
                        excluirDocumento(position);
                        break;
                }
                return true;
            });

            popupMenu.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Disables the publish and send-for-classification entries when the logged-in user lacks the
     * matching permission. findItem returns null when the inflated menu has no such entry, hence
     * the null checks.
     */
    private void configMenu(Menu menu, DocumentGalleryItem documentGalleryItem) {
        boolean permissaoEnvioClassificacao = ((MainActivity)context).getUsuarioLogado().isIndPermissaoEnviarDocumentosClassificacao();
        boolean permissaoPublicacao = ((MainActivity)context).getUsuarioLogado().isIndPermissaoPublicarDocumentos();
        MenuItem enviarClassificacao = menu.findItem(R.id.nav_enviarClassificacao);
        MenuItem publicarDocumento = menu.findItem(R.id.nav_publicarDocumento);

        if (publicarDocumento != null)
            publicarDocumento.setEnabled(permissaoPublicacao);
        if (enviarClassificacao != null)
            enviarClassificacao.setEnabled(permissaoEnvioClassificacao);
    }

    private void alterarClassificacaoDocumento(DocumentoCapturaModel documentoCapturaModel) {
        ((MainActivity)context).openSalvarArquivo(documentoCapturaModel);
    }

    /**
     * Picks the warning by whether the model has campos. On Sim, shows MainActivity's dialog and
     * opens the single-document publish screen from a new thread.
     */
    private void publicarDocumento(DocumentoCapturaModel documentoCapturaModel) {
        String msg = documentoCapturaModel != null && documentoCapturaModel.campos != null
                ? "Term certeza que deseja publicar este arquivo?"
                : "Este documento ainda não foi classificado. Tem certeza que deseja publicar este arquivo sem classificação?";

        new AlertDialog.Builder(context)
                .setTitle("2 SAFE")
                .setMessage(msg)
                .setPositiveButton("Sim", (dialog, which) -> {
                    ((MainActivity)context).showDialog();
                    new Thread(() -> { ((MainActivity)context).openPublicarArquivoFragment(documentoCapturaModel); }).start();
                })
                .setNegativeButton("Não", null)
                .show();
    }

    /**
     * Paths containing .pdf open in the app's PDF viewer. Anything else goes to an ACTION_VIEW
     * intent whose MIME type comes from the extension, so /x/scan.jpg is sent as image/jpeg. Any
     * exception, such as no app handling the type or a null model, ends in the unsupported-format
     * toast.
     */
    private void visualizarDocumento(DocumentoCapturaModel documentoCapturaModel) {
        try {
            if (documentoCapturaModel.fileName.contains(".pdf")) {
                ((MainActivity) context).openPdfViewer(documentoCapturaModel.fileName);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String url = documentoCapturaModel.fileName;
                File file = new File(url);
                Uri uri = Uri.fromFile(file);
                String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                String mimetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                intent.setDataAndType(Uri.fromFile(file),mimetype);
                context.startActivity(intent);
            }
        } catch (Exception e) {
            Toast.makeText(context, "Este formato não é suportado. É necessário instalar um app que ofereça suporte a este tipo de arquivo.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Deletes one item after confirmation, using the position captured when its row was bound.
     */
    private void excluirDocumento(int position) {
        MainActivity mainActivity = (MainActivity)context;

        new AlertDialog.Builder(mainActivity)
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja excluir este documento?")
                .setPositiveButton("Sim", (dialog, which) -> {
                    removeDocumentGalleryItem(position);
                    Toast.makeText(mainActivity, "Arquivos excluídos com sucesso.", Toast.LENGTH_SHORT).show();
                })
                .setNegativeButton("Não", null)
                .show();
    }

    private void classificarDocumento(DocumentoCapturaModel documentoCapturaModel) {
        ((MainActivity)context).openSalvarArquivo(documentoCapturaModel);
    }

    /**
     * Only updates the item's flag, without notifying, so toggling a box never rebinds rows.
     */
    public void checkImage(int position, boolean checked) {
        galleryList.get(position).setChecked(checked);
    }

    /**
     * Deletes the backing file before dropping the entry, then refreshes the rows and the
     * empty-state controls. An out-of-range position throws in get, which leaves the list
     * unchanged and returns false; true means the entry was removed.
     */
    public boolean removeDocumentGalleryItem(int position) {
        try {
            galleryList.get(position).delete();
            galleryList.remove(position);
            notifyDataSetChanged();
            configControls();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public int getItemCount() {
        // Counts the shared list live, so the count reflects changes made through getGalleryList.
        return getGalleryList().size();
    }
}
