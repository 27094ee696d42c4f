/*
 * Shows page bitmaps in a RecyclerView as thumbnails, each with a checkbox and a delete button,
 * and stores each row's selection on its ImageGalleryItem. The list passed in is held as is, not
 * copied, so adds and removals made through the adapter change the caller's list too. Every add or
 * removal calls configControls, which switches between the publish button and the empty-list text.
 * Deleting first asks for confirmation in a dialog, and that dialog needs the context to be a
 * MainActivity.
 */
package me.tosafe.scanner.tosafe;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ViewHolder> {

    /**
     * The same list object the caller passed in; getGalleryList hands back this reference.
     */
    private ArrayList<ImageGalleryItem> galleryList;
    private Context context;
    private FloatingActionButton fabPublicar;
    private TextView txtEmpty;

    public ImageGalleryAdapter(Context context, ArrayList<ImageGalleryItem> galleryList, FloatingActionButton fabPublicar, TextView txtEmpty) {
        this.galleryList = galleryList;
        this.context = context;
        this.fabPublicar = fabPublicar;
        this.txtEmpty = txtEmpty;
    }

    /**
     * Call this after any change in size: with 0 items the button is hidden and the empty text is
     * shown, and with 1 or more items it is the reverse. The constructor does not call it.
     */
    public void configControls() {
        this.fabPublicar.setVisibility(galleryList.size() > 0 ? View.VISIBLE : View.INVISIBLE);
        this.txtEmpty.setVisibility(galleryList.size() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    public ArrayList<ImageGalleryItem> getGalleryList() {
        return galleryList;
    }

    /**
     * Builds a new list of the checked items in gallery order. With 3 items of which the 1st and
     * 3rd are checked, it holds those two; with no items it is empty.
     */
    public ArrayList<ImageGalleryItem> getGalleryActivatedList() {
        ArrayList<ImageGalleryItem> result = new ArrayList();
        for (int i = 0; i < this.getItemCount(); i++) {
            ImageGalleryItem item = galleryList.get(i);
            if (item.isChecked()) {
                result.add(galleryList.get(i));
            }
        }
        return result;
    }

    /**
     * Collects the items that lack useCredDefense and returns true only when none were found. That
     * means every item has the flag set, and an empty gallery also gives true.
     */
    public boolean canUserCredDefense() {
        ArrayList<ImageGalleryItem> result = new ArrayList();
        for (int i = 0; i < this.getItemCount(); i++) {
            ImageGalleryItem item = galleryList.get(i);
            if (!item.getUseCredDefense()) {
                result.add(galleryList.get(i));
            }
        }
        return result.size() == 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_galery_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final int fPosition = position;
        holder.img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        holder.img.setImageBitmap(galleryList.get(position).getImageMini());
        // Tapping the image flips the checkbox. The flip also fires the checkbox listener, so the
        // item's flag is written twice with the same value.
        holder.img.setOnClickListener((View v) ->{
            holder.chkMarcar.setChecked(!holder.chkMarcar.isChecked());
            this.checkImage(fPosition, holder.chkMarcar.isChecked());
        });
        holder.btnDelete.setOnClickListener((View v) -> {
            // Remover imagem da galeria
            this.confirmRemove(fPosition);
        });
        // This is registered before the setChecked below, so a recycled row no longer carries the
        // previous item's listener. Binding then writes this item's stored value back onto this
        // same item, which leaves it unchanged.
        holder.chkMarcar.setOnCheckedChangeListener(( btn,  value) -> {
            this.checkImage(fPosition, holder.chkMarcar.isChecked());
        });
        // A recycled row shows this item's state, not the one it showed before.
        holder.chkMarcar.setChecked(galleryList.get(position).isChecked());
    }

    public  void checkImage(int fPosition, boolean value) {
        galleryList.get(fPosition).setChecked(value);
    }

    /**
     * Returns false instead of throwing when remove fails, for example with an index outside
     * 0..size-1. notifyDataSetChanged rebinds every row, which refreshes the positions each row's
     * listeners captured before the items after the removed one shifted down.
     */
    public boolean removeImageGalleryItem(int fPosition) {
        try{
            galleryList.remove(fPosition);
            this.notifyDataSetChanged();
            this.configControls();
            return true;
        }
        catch(Exception e) {
            return  false;
        }
    }

    public void addImageGalleryitem(ImageGalleryItem imagem){
        // Adding at index size appends, so after the add the new item sits at size - 1.
        galleryList.add(galleryList.size(), imagem);
        this.notifyItemInserted(galleryList.size() - 1);
        this.configControls();
    }

    @Override
    public int getItemCount() {
        return this.getGalleryList().size();
    }

    /**
     * Holds a row's three child views, looked up once for each inflated view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;
        private ImageButton btnDelete;
        private CheckBox chkMarcar;

        public ViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.imgGalery);
            btnDelete = (ImageButton) view.findViewById(R.id.btnExcluir);
            chkMarcar = (CheckBox) view.findViewById(R.id.btnMarcar);
        }
    }

    private void confirmRemove(int fPosition) {
        // Throws ClassCastException unless the adapter was built with a MainActivity as its
        // context.
        MainActivity activity = ((MainActivity) context);
        new AlertDialog.Builder(activity)
                .setIcon(R.drawable.w_tosafelogo)
                .setTitle("2 SAFE")
                .setMessage("Tem certeza que deseja excluir esta imagem?")
                .setPositiveButton("Sim", new DialogInterface.OnClickListener()
                {
                   @Override
                   public void onClick(DialogInterface dialog, int which)
                   {

                       // Runs only on "Sim"; "Não" closes the dialog without removing anything.
                       boolean result = removeImageGalleryItem(fPosition);
                       if (result)
                           Toast.makeText(context, "Página do documento removida com sucesso.", Toast.LENGTH_SHORT).show();
                       else
                           Toast.makeText(context, "Não foi possível excluir página do documento.", Toast.LENGTH_SHORT).show();
                   }

                })
                .setNegativeButton("Não", null)
                .show();
    }
}
