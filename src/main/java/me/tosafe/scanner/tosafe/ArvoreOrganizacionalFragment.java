/*
 * Shows an organizational tree, received as a list of response items, in a collapsible tree view.
 * onCreateView builds a fixed header node, and MakeTreeNodes then turns each item and its nested
 * items into nodes beneath it, recursively. Each level is indented 30 more than its parent. If a
 * tree state was saved under "tState", onCreateView restores it after building. A back press hands
 * control to MainActivity to open the capture screen.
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
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseObterArvoreOrganizacional;

@SuppressLint("ValidFragment")
public class ArvoreOrganizacionalFragment extends Fragment implements OnBackPressedListener {

    /**
     * Set once by the constructor and read on each onCreateView, so the tree is rebuilt from the
     * same list whenever the view is recreated.
     */
    private ArrayList<ResponseObterArvoreOrganizacional> itensArvore;
    private AndroidTreeView tView;

    /**
     * The list is held only in this field, not in an arguments bundle. NewInstance just forwards
     * to this constructor.
     */
    public ArvoreOrganizacionalFragment(ArrayList<ResponseObterArvoreOrganizacional> itensArvore)
    {
        this.itensArvore = itensArvore;
    }

    public static ArvoreOrganizacionalFragment NewInstance (ArrayList<ResponseObterArvoreOrganizacional> itensArvore)
    {
        return new ArvoreOrganizacionalFragment(itensArvore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        try {
            View view = inflater.inflate(R.layout.fragment_arvore_organizacional, null, false);

            ViewGroup containerView = (ViewGroup) view.findViewById(R.id.frame_arvoreOrganizacional);

            TreeNode root = TreeNode.root();

            // Fixed header node with code 0, padding 0 and no extra data; every item from the list
            // hangs beneath it, starting at padding 10.
            TreeNode child1 = new TreeNode(new IconTreeItem(0, R.string.ic_folder, "Selecione a \u00c1rvore Organizacional", R.color.colorPrimary, 0, null)).setViewHolder(new TreeViewItem(getActivity(), "0"));
            // If MakeTreeNodes fails it returns null, and passing that here throws, which the
            // catch below turns into a null view.
            child1.addChildren(MakeTreeNodes(this.itensArvore, 10));

            root.addChildren(child1);

            this.tView = new AndroidTreeView(getActivity(), root);
            this.tView.setDefaultAnimation(true);
            containerView.addView(this.tView.getView());

            // Restores expansion state only when a non-empty string was saved under "tState"; a
            // fresh start shows the tree as just built.
            if (savedInstanceState != null) {
                String state = savedInstanceState.getString("tState");
                if (!TextUtils.isEmpty(state)) {
                    this.tView.restoreState(state);
                }
            }

            return view;
        }
        catch (Exception ex)
        {
            // Any exception while inflating or building yields a null view instead of propagating.
            return null;
        }
    }

    /**
     * Converts one level of items into nodes and recurses into each item's sub-items with padding
     * raised by 30. With a start of 10, top items get 10, their children 40 and grandchildren 70.
     * It returns null on any exception, including a null list.
     */
    private ArrayList<TreeNode> MakeTreeNodes(ArrayList<ResponseObterArvoreOrganizacional> itensArvore, int preenchimento)
    {
        try
        {
            ArrayList<TreeNode> arrayTree = new ArrayList<TreeNode>();
            int iconResId, totalSubItens, corDeFundo = 0;
            String dscItem;
            TreeNode nodeItem;

            for (int i = 0; i < itensArvore.size(); i++)
            {
                ResponseObterArvoreOrganizacional itemArvore = itensArvore.get(i);

                // itens must be non-null. An empty list marks a leaf, which gets the file icon and
                // fileColor; any sub-item gives the folder icon and colorPrimary.
                totalSubItens = itemArvore.itens.size();
                iconResId = (totalSubItens > 0) ? R.string.ic_folder : R.string.ic_drive_file;
                corDeFundo = (totalSubItens > 0) ? ContextCompat.getColor(getActivity(), R.color.colorPrimary) : ContextCompat.getColor(getActivity(), R.color.fileColor);
                dscItem = itemArvore.dscEstabelecimento;

                nodeItem = new TreeNode(new IconTreeItem(itemArvore.codEstabelecimento, iconResId, dscItem, corDeFundo, preenchimento, null)).setViewHolder(new TreeViewItem(getActivity(), "O"));
                // Recursion happens only for items with children, so leaves carry no child nodes.
                if (totalSubItens > 0) nodeItem.addChildren(MakeTreeNodes(itemArvore.itens, (preenchimento + 30)));

                arrayTree.add(nodeItem);
            }

            return arrayTree;
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        ((MainActivity) getActivity()).openCaptureFragment();
    }


}
