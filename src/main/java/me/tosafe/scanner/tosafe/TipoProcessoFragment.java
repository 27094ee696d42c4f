/*
 * Loads the logged-in user's process types on a background thread and flattens the returned tree
 * into its leaf types. Each leaf is labelled with its ancestors' names, and the leaves are shown
 * in a one-column list. An empty answer reveals an empty-state text, and a single leaf skips the
 * list and opens that type's processes directly. Back navigation returns to the main fragment.
 */
package me.tosafe.scanner.tosafe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarTiposProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseConsultarTiposProcessos;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.TipoProcessoServices;

public class TipoProcessoFragment extends Fragment implements OnBackPressedListener {

    TipoProcessoAdapter adapter;
    MainActivity mainActivity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tipo_processo, container, false);
        // The host is assumed to be MainActivity, which owns the loading dialog, the logged-in
        // user and navigation.
        mainActivity = (MainActivity) getActivity();
        mainActivity.showDialog();
        // Puts the activity in process mode before the request is sent.
        mainActivity.tipoFuncionalidade = MainActivity.TipoFuncionalidade.PROCESSO;

        // The request runs on a new thread so onCreateView can return the inflated view at once,
        // and the callback fills that same view later.
        new Thread(() -> {

            TipoProcessoServices tipoProcessoServices = new TipoProcessoServices(mainActivity, (responses) -> {
                try {
                    // This counts top-level nodes, not leaves. A response made only of branches
                    // with no leaves passes this check and yields an empty flattened list.
                    if (responses.size() == 0) {
                        TextView textView = (TextView) view.findViewById(R.id.txtEmpty);
                        textView.setVisibility(View.VISIBLE);
                    } else {
                        ArrayList<ResponseConsultarTiposProcessos> adpter_list = organizeItens(responses);
                        // With one selectable type there is nothing to choose, so the user goes
                        // straight to its processes.
                        if (adpter_list.size() == 1) {
                            mainActivity.openConsultaProcessos(adpter_list.get(0));
                            mainActivity.hideDialog();
                        } else {


                            adapter = new TipoProcessoAdapter(mainActivity, adpter_list);
                            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.tiposProcessos);
                            recyclerView.setHasFixedSize(true);

                            recyclerView.setLayoutManager(new GridLayoutManager(getActivity().getApplicationContext(), 1));

                            recyclerView.setAdapter(adapter);

                            mainActivity.hideDialog();
                        }
                    }
                } catch (Exception exp) {
                    exp.printStackTrace();
                    Toast.makeText(mainActivity, "Não foi possível carregar os tipos de processo. Tente novamente em alguns instantes.", Toast.LENGTH_SHORT).show();
                    return false;
                }
                return true;
            });

            RequestConsultarTiposProcessos request = new RequestConsultarTiposProcessos();
            // The only field the request is given is the logged-in user's token.
            request.setToken(mainActivity.getUsuarioLogado().getToken());
            tipoProcessoServices.execute(request);
        }).start();



        return view;
    }

    /**
     * Top-level pass, depth-first in input order. It writes the parent path into each leaf it
     * returns, changing the response objects themselves. A top-level leaf gets an empty parent,
     * and a top-level branch's description starts the path for its subtree. Example: branch A
     * holding branch B holding leaf C, followed by leaf D, gives [C with "A / B", D with ""].
     */
    private ArrayList<ResponseConsultarTiposProcessos> organizeItens(ArrayList<ResponseConsultarTiposProcessos> tipoProcessoParams) {

        ArrayList<ResponseConsultarTiposProcessos> returnTipoProcessos = new ArrayList<ResponseConsultarTiposProcessos>();

        for (int i = 0; i < tipoProcessoParams.size(); i++) {
            ResponseConsultarTiposProcessos tipoProcesso = tipoProcessoParams.get(i);

            if (!tipoProcesso.isIndFolha()) {

                String pai = tipoProcesso.getDscTipoProcesso();
                returnTipoProcessos.addAll(organizeItens(tipoProcesso.getTiposProcessos(), pai));
            } else {
                tipoProcesso.setNomeProcessoPai("");
                returnTipoProcessos.add(tipoProcesso);
            }
        }
        return returnTipoProcessos;
    }

    /**
     * Recursive pass below the top level: each branch extends the path it received, and each leaf
     * takes that path as its parent name.
     */
    private ArrayList<ResponseConsultarTiposProcessos> organizeItens(ArrayList<ResponseConsultarTiposProcessos> tipoProcessoParams, String pai) {
        ArrayList<ResponseConsultarTiposProcessos> returnTipoProcessos = new ArrayList<ResponseConsultarTiposProcessos>();
        for (int i = 0; i < tipoProcessoParams.size(); i++) {
            ResponseConsultarTiposProcessos tipoProcesso = tipoProcessoParams.get(i);

            if (!tipoProcesso.isIndFolha()) {

                // Path of the parent names for this branch only
                String caminho;
                // An empty incoming path starts with the branch name alone, so no leading " / "
                // appears.
                if (pai.isEmpty()) {
                    caminho = tipoProcesso.getDscTipoProcesso();
                } else {
                    caminho = pai + " / " + tipoProcesso.getDscTipoProcesso();
                }

                returnTipoProcessos.addAll(organizeItens(tipoProcesso.getTiposProcessos(), caminho));
            } else {
                tipoProcesso.setNomeProcessoPai(pai);
                returnTipoProcessos.add(tipoProcesso);
            }
        }
        return returnTipoProcessos;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the type list for the main fragment.
        mainActivity.openMainFragment();
    }


}
