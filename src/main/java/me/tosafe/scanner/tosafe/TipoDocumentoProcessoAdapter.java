/*
 * Binds the document types from a process-type reply to cards in a RecyclerView, one card per
 * entry of getTiposDocumentos, in list order. Tapping a card copies that type's code, description
 * and two flags into the DocumentoCapturaModel passed in by the caller. It then asks MainActivity
 * to open the save-file screen with that same model. The model is shared by reference, so the
 * chosen type is also visible to any other holder of the object.
 */
package me.tosafe.scanner.tosafe;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposDocumentosProcessos;

public class TipoDocumentoProcessoAdapter extends RecyclerView.Adapter<TipoDocumentoProcessoAdapter.ViewHolder> {

    private Context context;
    private ResponseConsultarTiposDocumentosProcessos tiposDocumentosProcessos;
    private DocumentoCapturaModel documentoCapturaModel;

    /**
     * context must be a MainActivity, because the click handler casts it to open the next screen.
     */
    public TipoDocumentoProcessoAdapter(Context context, ResponseConsultarTiposDocumentosProcessos tiposDocumentosProcessos, DocumentoCapturaModel documentoCapturaModel){
        this.context = context;
        this.tiposDocumentosProcessos = tiposDocumentosProcessos;
        this.documentoCapturaModel = documentoCapturaModel;
    }

    @Override
    public TipoDocumentoProcessoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tipo_documento_processo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TipoDocumentoProcessoAdapter.ViewHolder holder, int position) {
        final ResponseConsultarTiposDocumentosProcessos.TipoDocumentoProcesso tipoDocumentoProcesso = tiposDocumentosProcessos.getTiposDocumentos().get(position);
        // The process description field is cleared on every bind, so only the document type text
        // is shown on each card.
        holder.dscTipoProcesso.setText("");
        holder.dscTipoDocumento.setText(tipoDocumentoProcesso.getDscTipoDocumento());
        holder.cardViewTipoProcesso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The numeric code is stored as a string, and the flags copied next decide how the
                // save screen treats indexers and whether the type is mandatory.
                documentoCapturaModel.codTipoDocumento = String.valueOf(tipoDocumentoProcesso.getCodTipoDocumento());
                documentoCapturaModel.dscTipoDocumento = tipoDocumentoProcesso.getDscTipoDocumento();
                documentoCapturaModel.indUtilizarIndexadores = tipoDocumentoProcesso.isIndUtilizarIndexadores();
                documentoCapturaModel.indTipoDocumentoObrigatorio = tipoDocumentoProcesso.isIndObrigatorio();
                ((MainActivity) context).openSalvarArquivo(documentoCapturaModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The item count and onBindViewHolder both read the same list, so positions always match
        // its entries.
        return tiposDocumentosProcessos.getTiposDocumentos().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dscTipoProcesso;
        private TextView dscTipoDocumento;
        private CardView cardViewTipoProcesso;

        public ViewHolder(View itemView) {
            super(itemView);
            dscTipoProcesso = itemView.findViewById(R.id.dscTipoProcesso);
            dscTipoDocumento = itemView.findViewById(R.id.dscTipoDocumento);
            cardViewTipoProcesso = itemView.findViewById(R.id.card_view_tipo_documento_processo);
        }
    }
}
