/*
 * Binds process query results to RecyclerView cards, one per process. Each card shows the process
 * type, phase, document and observation counts, and a pending icon. It also holds a read-only
 * table of index fields, and the card height is computed from the line count of the index
 * description. Button, document-count and document-icon clicks call MainActivity with the process
 * type passed at construction plus the clicked process. orderBy sorts the list it was given in
 * place and refreshes every row.
 */
package me.tosafe.scanner.tosafe;

import android.content.Context;
import android.os.Build;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import me.tosafe.scanner.tosafe.Models.IndexadorModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;

public class ConsultaProcessoAdapter extends RecyclerView.Adapter<ConsultaProcessoAdapter.ViewHolder>
{
    /**
     * Not copied: orderBy sorts the caller's list itself, so the caller sees the new order too.
     */
    private ArrayList<ResponseConsultarProcessos> processos;
    private Context context;
    /**
     * Passed unchanged to MainActivity on every click, so all rows belong to one process type.
     */
    ResponseConsultarTiposProcessos tipoProcesso;

    public ConsultaProcessoAdapter(Context context, ArrayList<ResponseConsultarProcessos> processos, ResponseConsultarTiposProcessos tipoProcesso)
    {
        this.processos = processos;
        this.context = context;
        this.tipoProcesso = tipoProcesso;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.consulta_processo_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ResponseConsultarProcessos processo = processos.get(position);

        // Per-line height in pixels: 150 on versions below O other than M, and 180 on M and on O
        // and above.
        int tamanhoLinhas = (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && Build.VERSION.SDK_INT != Build.VERSION_CODES.M) ? 150 : 180;
        // getDscIndexadores must be non-null. Text with no newline counts as one line, and
        // trailing newlines are dropped by split, so "a\nb\n" counts as 2.
        int numeroLinhas = processo.getDscIndexadores().split("\n").length;
        // For example, 3 lines on an O device give 3 * 180 + 150 = 690 pixels; the extra 150
        // covers the card's fixed content.
        int tamanho = (numeroLinhas * tamanhoLinhas) + 150;
        ViewGroup.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tamanho);
        holder.dscTipoProcesso.setText(processo.getDscTipoProcesso());
        holder.nomFase.setText(processo.getNomFase());
        holder.txtQtdDocumentos.setText(String.valueOf(processo.getQtdDocumentos()));
        holder.txtQtdObs.setText(String.valueOf(processo.getQtdObservacoes()));
        holder.cardViewConsultaProcesso.setLayoutParams(params);

        // Rebuilt on each bind because holders are recycled across different processes.
        this.makeIndexadores(holder.indexadores, processo.getIndexadores());

        // getCodSituacao must be non-null; only "P" shows the pending icon, and a recycled holder
        // hides it again for any other process.
        if (processo.getCodSituacao().equals("P"))
        {
            holder.imgPendencia.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.imgPendencia.setVisibility(View.INVISIBLE);
        }

        // Listeners are replaced on every bind so a recycled holder acts on the process now shown,
        // not on the one it held before.
        holder.btnVisualizar.setOnClickListener(v -> {
            ((MainActivity)context).openPainelAcaoProcessoFragment(this.tipoProcesso, processo);
        });

        holder.txtQtdDocumentos.setOnClickListener(v -> {
            ((MainActivity)context).openVisualizarDocumentosProcessos(this.tipoProcesso, processo);
        });
        holder.imgQtdDocs.setOnClickListener(v -> {
            ((MainActivity)context).openVisualizarDocumentosProcessos(this.tipoProcesso, processo);
        });
    }

    /**
     * "A" sorts by ascending process code; any other value, null included, sorts descending. With
     * codes 9 and 5, "A" compares 5 - 9 = -4, so 5 comes first.
     */
    public void orderBy(String direcao)
    {
        if ("A".equals(direcao))
        {
            Collections.sort(this.processos, (o1, o2) -> o1.getCodProcesso()-o2.getCodProcesso());
        }
        else
        {
            Collections.sort(this.processos, (o1, o2) -> o2.getCodProcesso()-o1.getCodProcesso());
        }

        // A full refresh is needed because every position may have moved.
        this.notifyDataSetChanged();
    }

    private void makeIndexadores(TableLayout tabela, ArrayList<IndexadorModel> indexadores)
    {
        // Clears rows left from a previous bind of this recycled holder; without this the table
        // would grow on each bind.
        tabela.removeAllViews();

        for(IndexadorModel indexador: indexadores) {
            // One hinted input per index field, labeled with its key and filled with its value.
            TextInputLayout inputLayout = new TextInputLayout(this.context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputLayout.setLayoutParams(layoutParams);
            inputLayout.setHint(indexador.getChvIndexador());

            EditText editText = new EditText(this.context);
            editText.setOnFocusChangeListener((v,hasFocus) -> {
                editText.setHint(indexador.getChvIndexador());
                editText.setText(indexador.getChvIndexador());
            });
            editText.setHint(indexador.getChvIndexador());
            editText.setText(indexador.getValIndexador());
            editText.setTextSize(15);
            // Disabled so the values can only be read, not edited.
            editText.setEnabled(false);
            inputLayout.addView(editText);

            tabela.addView(inputLayout);
        }
    }

    @Override
    public int getItemCount() {
        return this.processos.size();
    }

    /**
     * Looks up each child view once at creation, so binding only sets values.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dscTipoProcesso;
        private TextView txtQtdObs;
        private TextView nomFase;
        private CardView cardViewConsultaProcesso;
        private ImageView imgPendencia;
        private TableLayout indexadores;
        private Button btnVisualizar;
        private TextView txtQtdDocumentos;
        private ImageView imgQtdDocs;

        public ViewHolder(View itemView) {
            super(itemView);

            dscTipoProcesso = (TextView)itemView.findViewById(R.id.dscTipoProcesso);
            txtQtdDocumentos = (TextView)itemView.findViewById(R.id.txtQtdDocumentos);
            txtQtdObs = (TextView)itemView.findViewById(R.id.txtQtdObs);
            cardViewConsultaProcesso  = (CardView)itemView.findViewById(R.id.card_view_consulta_processo);
            imgPendencia = (ImageView)itemView.findViewById(R.id.imgPendencia);
            indexadores = (TableLayout)itemView.findViewById(R.id.indexadores);
            btnVisualizar = (Button)itemView.findViewById(R.id.btnVisualizar);
            imgQtdDocs = (ImageView)itemView.findViewById(R.id.imgQtdDocs);
            nomFase = (TextView)itemView.findViewById(R.id.nomFase);
        }
    }
}
