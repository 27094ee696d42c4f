/*
 * Shows the document-type tree for one organization and lets the user pick a type. onCreateView
 * puts a single "Selecione um tipo de documento" header under the tree root. MakeTreeNodes then
 * walks the nested ResponseObterArvoreDocumental items recursively, making one node per item that
 * carries the type code and the organization code and name. Back navigation returns to the
 * organization tree.
 */
package me.tosafe.scanner.tosafe;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.customTreeView.IconTreeItem;
import me.tosafe.scanner.tosafe.customTreeView.TreeViewItem;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreDocumental;

@SuppressLint("ValidFragment")
public class ArvoreDocumentalFragment extends Fragment implements OnBackPressedListener{
    private AndroidTreeView tView;

    ArrayList<ResponseObterArvoreDocumental> itensArvore;

    private int codArvoreOrganizacional;
    private String dscArvoreOrganizacional;

    /**
     * Keeps the organization so that each type node can carry it; the item list is kept as given
     * and read when the view is built.
     */
    public ArvoreDocumentalFragment(int codArvoreOrganizacional, String dscArvoreOrganizacional, ArrayList<ResponseObterArvoreDocumental> itensArvore) {
        this.itensArvore = itensArvore;

        this.codArvoreOrganizacional = codArvoreOrganizacional;
        this.dscArvoreOrganizacional = dscArvoreOrganizacional;
    }

    public static ArvoreDocumentalFragment NewInstance(int codArvoreOrganizacional, String dscArvoreOrganizacional, ArrayList<ResponseObterArvoreDocumental> itensArvore){
        return new ArvoreDocumentalFragment(codArvoreOrganizacional, dscArvoreOrganizacional, itensArvore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_arvore_documental, null, false);

            final ViewGroup containerView = (ViewGroup) view.findViewById(R.id.frame_arvoreDocumental);

            TreeNode root = TreeNode.root();
            // The header node has code 0 and holder tag "0", while type nodes use "D".
            TreeNode child0 = new TreeNode(new IconTreeItem(0, R.string.ic_folder, "Selecione um tipo de documento", R.color.colorPrimary,0, null)).setViewHolder(new TreeViewItem(getActivity(), "0"));
            // The indent level starts at 10 and grows by 30 per depth, so top-level types get 10,
            // their children 40 and grandchildren 70.
            ArrayList<TreeNode> children0 = MakeTreeNodes(itensArvore, 10);
            child0.addChildren(children0);
            root.addChildren(child0);

            tView = new AndroidTreeView(getActivity(), root);
            tView.setDefaultAnimation(true);

            containerView.addView(tView.getView());

            // Restores the tree's expansion state when the bundle holds one under "tState".
            if (savedInstanceState != null) {
                String state = savedInstanceState.getString("tState");
                if (!TextUtils.isEmpty(state)) {
                    tView.restoreState(state);
                }
            }

            return view;
        }catch (Exception e){
            return null;
        }
    }

    private ArrayList<TreeNode> MakeTreeNodes(ArrayList<ResponseObterArvoreDocumental> itensArvore, int nivel){
        try{
            int icon = 0;
            ArrayList<TreeNode> nodes = new ArrayList<>();

            for (int i = 0; i < itensArvore.size(); i++) {
                ResponseObterArvoreDocumental itemArvore = itensArvore.get(i);

                // Items with sub-items are drawn as folders in the primary colour; items without
                // are drawn as files in fileColor.
                icon = itemArvore.itens.size() > 0 ? R.string.ic_folder : R.string.ic_drive_file;
                int iconColor = itemArvore.itens.size() > 0 ? ContextCompat.getColor(getActivity(), R.color.colorPrimary) : ContextCompat.getColor(getActivity(), R.color.fileColor);
                TreeNode children = new TreeNode(new IconTreeItem(itemArvore.codTipoDocumento,icon, itemArvore.dscTipoDocumento, iconColor, codArvoreOrganizacional, dscArvoreOrganizacional, nivel, null)).setViewHolder(new TreeViewItem(getActivity(), "D"));

                if (itemArvore.itens.size() > 0) {
                    // Recursion goes as deep as the item nesting; a sub-item list must not be
                    // null, since size() is called on it.
                    children.addChildren(MakeTreeNodes(itemArvore.itens, nivel + 30));
                }
                nodes.add(children);
            }
            return nodes;
        }catch (Exception e){
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        ((MainActivity)getActivity()).openArvoreOrganizacionalFragment();
    }
}
