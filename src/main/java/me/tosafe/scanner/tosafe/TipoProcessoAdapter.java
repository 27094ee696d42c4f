/*
 * Renders a flat list of process types as cards. Each card shows the type's description and its
 * parent path, and a tapped card hands its type to the hosting activity to open that type's
 * processes. The item count and positions come straight from the list passed in.
 */
package me.tosafe.scanner.tosafe;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

public class TipoProcessoAdapter extends RecyclerView.Adapter<TipoProcessoAdapter.ViewHolder> {

    /**
     * Must be a MainActivity, because the click handler casts it to open the chosen type's
     * processes.
     */
    private Context context;

    private ArrayList<ResponseConsultarTiposProcessos> tiposProcessos;

    public TipoProcessoAdapter(Context context, ArrayList<ResponseConsultarTiposProcessos> tiposProcessos) {
        this.context = context;
        this.tiposProcessos = tiposProcessos;
    }

    @Override
    public TipoProcessoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tipo_processo_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TipoProcessoAdapter.ViewHolder holder, int position) {
        // Positions index directly into the list given at construction, so the list must not
        // change size without the adapter being notified.
        ResponseConsultarTiposProcessos tipoProcesso = tiposProcessos.get(position);

        holder.dscTipoProcesso.setText(tipoProcesso.getDscTipoProcesso());
        // Holds the ancestor path built by TipoProcessoFragment.organizeItens, which is empty for
        // a leaf found at the top level of the tree.
        holder.dscTipoProcessoPai.setText(tipoProcesso.getNomeProcessoPai());

        // The listener captures this position's item, so rebinding a recycled card replaces it
        // with a listener for the new item.
        holder.cardViewTipoProcesso.setOnClickListener((view) -> {
            ((MainActivity) context).openConsultaProcessos(tipoProcesso);
        });
    }

    @Override
    public int getItemCount() {
        return tiposProcessos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dscTipoProcesso;
        private TextView dscTipoProcessoPai;

        private CardView cardViewTipoProcesso;

        public ViewHolder(View itemView) {
            super(itemView);

            dscTipoProcesso = (TextView) itemView.findViewById(R.id.dscTipoProcesso);
            dscTipoProcessoPai = (TextView) itemView.findViewById(R.id.dscTipoProcessoPai);

            cardViewTipoProcesso = (CardView) itemView.findViewById(R.id.card_view_tipo_processo);
        }
    }

}
