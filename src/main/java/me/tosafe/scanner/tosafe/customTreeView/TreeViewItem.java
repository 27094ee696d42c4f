/*
 * Builds the row view for each node of an AndroidTreeView tree and handles clicks on it.
 * `createNodeView` inflates the row, indents the arrow by `leftSize` and colours it by node kind.
 * Branches get a grey right arrow and blue text; leaves get green text. Its click listener toggles
 * the node. On a leaf it fills a `DocumentoCapturaModel` according to `tipo` and asks
 * `MainActivity` to open the next screen. `toggle` swaps the arrow when a branch opens or closes.
 * The context passed in must be the `MainActivity`, because every click path casts it.
 */
package me.tosafe.scanner.tosafe.customTreeView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.johnkil.print.PrintView;
import com.unnamed.b.atv.model.TreeNode;

import me.tosafe.scanner.tosafe.MainActivity;
import me.tosafe.scanner.tosafe.Models.DocumentoCapturaModel;
import me.tosafe.scanner.tosafe.R;

public class TreeViewItem extends TreeNode.BaseNodeViewHolder<IconTreeItem> {
    private PrintView iconView;
    private TextView node_count;
    private RelativeLayout viewNode;
    /**
     * Set once by the constructor. With "O" a leaf click fills only the establishment fields. With
     * "D" it fills establishment and document type. Any other value makes leaf clicks only toggle.
     */
    private String tipo;

    @Override
    public View createNodeView(final TreeNode node, final IconTreeItem value) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        final View view = inflater.inflate(R.layout.layout_treeview, null, false);

        viewNode = view.findViewById(R.id.viewnode);
        TextView tvValue = (TextView) view.findViewById(R.id.node_value);
        node_count = view.findViewById(R.id.node_count);
        tvValue.setText(value.text);

        // A null count shows as blank text rather than the word "null".
        if (value.quant != null)
            node_count.setText(String.valueOf(value.quant));
        else
            node_count.setText("");

        iconView = (PrintView) view.findViewById(R.id.arrow);

        // The indent is a left margin on the arrow, so each node's `leftSize` shifts its icon and
        // everything after it. This assumes the arrow's layout params are margin params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) iconView.getLayoutParams();
        layoutParams.setMargins(value.leftSize, 0, 0, 0);

        // Only branches get an arrow glyph; `toggle` later swaps it between right and down.
        if (!node.isLeaf()) {
            iconView.setIconText(this.context.getResources().getString(R.string.ic_keyboard_arrow_right));
            iconView.setIconColor(context.getResources().getColor(R.color.background_color_grey));
            tvValue.setTextColor(context.getResources().getColor(R.color.background_color_blue));
        } else {
            tvValue.setTextColor(context.getResources().getColor(R.color.background_color_green));
        }

        view.setOnClickListener(v -> {
            tView.toggleNode(node);

            // A leaf has no children, so toggling it does nothing visible; only leaves go on to
            // open a screen.
            if (node.isLeaf()) {

                if (tipo == "O"){
                    // When a new process is being started, the raw tree item goes to the indexer
                    // screen and no model is built.
                    if (((MainActivity) context).novoProcesso)
                        ((MainActivity) context).openIndexadorProcessoFragment(value);
                    else {

                        // The pending model on the activity is reused when present, so fields set
                        // earlier survive and only the establishment code and name are
                        // overwritten.
                        DocumentoCapturaModel documentoCapturaModel = ((MainActivity) context).documentoCapturaModel == null ? new DocumentoCapturaModel() : ((MainActivity) context).documentoCapturaModel;
                        documentoCapturaModel.codEstabelecimento = String.valueOf(value.id);
                        documentoCapturaModel.dscEstabelecimento = value.text;
                        ((MainActivity) context).openSalvarArquivo(documentoCapturaModel);
                    }
                }

                if (tipo == "D") {

                    DocumentoCapturaModel documentoCapturaModel = ((MainActivity) context).documentoCapturaModel == null ? new DocumentoCapturaModel() : ((MainActivity) context).documentoCapturaModel;
                    // The establishment comes from the item's organisational code and description,
                    // and the document type from its own id and text.
                    documentoCapturaModel.codEstabelecimento = String.valueOf(value.codArvoreOrganizacional);
                    documentoCapturaModel.codTipoDispositivo = "M";
                    documentoCapturaModel.indCapturarSemClassificar = true;
                    documentoCapturaModel.codTipoDocumento = String.valueOf(value.id);
                    documentoCapturaModel.dscEstabelecimento = value.dscArvoreOrganizacional;
                    documentoCapturaModel.dscTipoDocumento = value.text;

                    // `capturarSemClassificar` on the activity decides between publishing at once
                    // and the save screen; the model is the same either way.
                    if (((MainActivity) context).capturarSemClassificar)
                        ((MainActivity) context).openPublicarArquivoFragment(documentoCapturaModel);
                    else
                        ((MainActivity) context).openSalvarArquivo(documentoCapturaModel);

                }
            }
        });

        return view;
    }

    @Override
    public void toggle(boolean active) {
        // Leaves never received an arrow glyph, so they are skipped.
        if (!mNode.isLeaf())
            iconView.setIconText(context.getResources().getString(active ? R.string.ic_keyboard_arrow_down : R.string.ic_keyboard_arrow_right));
    }

    public TreeViewItem(Context context, String tipo) {
        super(context);
        this.tipo = tipo;
    }

}
