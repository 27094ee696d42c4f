/*
 * Binds a list of DocumentoConsultaModel to cards. Each bind fills in the type description, the
 * capture date as dd/MM/yyyy HH:mm, an icon that MimeTypeFactory picks from the MIME type, and the
 * index pairs one per line. A tap passes the document id, with the process type and process kept
 * from the constructor, to MainActivity to open the viewer. Those two values are held only to be
 * passed along.
 */
package me.tosafe.scanner.tosafe;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Factories.MimeTypeFactory;
import me.tosafe.scanner.tosafe.Models.DocumentoConsultaModel;
import me.tosafe.scanner.tosafe.Models.IndexadorModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

/**
 * One card per document of a process: its type, capture date, index values and the icon of its
 * MIME type. Tapping a card opens the document.
 */
public class VisualizarDocumentosAdapter extends RecyclerView.Adapter<VisualizarDocumentosAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference; its size and order are what the list shows, and changes appear only after
     * the adapter is notified.
     */
    private ArrayList<DocumentoConsultaModel> documentos;
    private ResponseConsultarTiposProcessos tipoProcesso;
    private ResponseConsultarProcessos processo;

    /**
     * context must be a MainActivity, because the click handler casts it to open the document.
     */
    public VisualizarDocumentosAdapter(Context context, ArrayList<DocumentoConsultaModel> documentos, ResponseConsultarTiposProcessos tipoProcesso, ResponseConsultarProcessos processo) {
        this.context = context;
        this.documentos = documentos;
        this.tipoProcesso = tipoProcesso;
        this.processo = processo;
    }

    @Override
    public VisualizarDocumentosAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent for layout parameters but not attached, as RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.visualizar_documento_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final VisualizarDocumentosAdapter.ViewHolder holder, int position) {
        final DocumentoConsultaModel documento = documentos.get(position);
        holder.dscTipoDocumento.setText(documento.getDscTipoDocumento());
        // A null capture date shows as blank instead of being formatted; the pattern uses the
        // device's default time zone.
        holder.dthCaptura.setText(documento.getDthCaptura() == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(documento.getDthCaptura()));
        // A new factory is built on every bind to map the MIME type to its icon drawable.
        holder.imgMimeType.setImageDrawable(new MimeTypeFactory(context).getMimeType(documento.getDscMimeType()).getImageIconFromMimeType());

        // Each pair becomes "key: value" plus a newline; trim drops the last one, so two indexers
        // give "A: 1\nB: 2" and none give an empty string.
        StringBuilder indexadores = new StringBuilder();
        for (IndexadorModel indexador : documento.getIndexadores()) {
            indexadores.append(indexador.getChvIndexador()).append(": ").append(indexador.getValIndexador()).append("\n");
        }
        holder.indexadores.setText(indexadores.toString().trim());

        // The cast needs context to be a MainActivity; the numeric id is turned into text because
        // the viewer takes a String.
        holder.cardViewDocumento.setOnClickListener(view ->
                ((MainActivity) context).openVisualizadorDocumento(String.valueOf(documento.getId()), tipoProcesso, processo));
    }

    @Override
    public int getItemCount() {
        return documentos.size();
    }

    /**
     * Looks up the five card views once per inflated row, so that binding does not search the view
     * tree again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private CardView cardViewDocumento;
        private ImageView imgMimeType;
        private TextView dscTipoDocumento;
        private TextView dthCaptura;
        private TextView indexadores;

        public ViewHolder(View itemView) {
            super(itemView);
            cardViewDocumento = itemView.findViewById(R.id.card_view_documento);
            imgMimeType = itemView.findViewById(R.id.imgMimeType);
            dscTipoDocumento = itemView.findViewById(R.id.dscTipoDocumento);
            dthCaptura = itemView.findViewById(R.id.dthCaptura);
            indexadores = itemView.findViewById(R.id.indexadores);
        }
    }
}
