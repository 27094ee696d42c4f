/*
 * Shows one card per action awaiting authorization, with one spinner per authorization so the user
 * can pick who authorizes. The company's users are fetched through a request and kept in usuarios
 * for later binds. Each spinner writes the chosen user's code straight into its authorization
 * object, which the fragment later validates and sends.
 */
package me.tosafe.scanner.tosafe;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import java.util.ArrayList;

import me.tosafe.scanner.tosafe.Models.CodigoDescricaoModel;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.ConsultarUsuariosServices;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Requests.RequestConsultarUsuarios;
import me.tosafe.scanner.tosafe.me.tosafe.webservice.Responses.ResponseAcaoAutorizacaoUsuarioIndicado;

public class UsuarioIndicacaoAcaoUsuarioAdapter extends RecyclerView.Adapter<UsuarioIndicacaoAcaoUsuarioAdapter.ViewHolder> {


    /**
     * Used to build the spinners and, cast to MainActivity, to reach the loading dialog and the
     * logged-in user.
     */
    private Context context;

    /**
     * Cached user list behind every spinner; it stays null until a request answers.
     */
    ArrayList<CodigoDescricaoModel> usuarios;

    /**
     * The same list reference the fragment passed in, so spinner choices are visible there without
     * copying.
     */
    private ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> responseAcaoAutorizacaoUsuarioIndicados;

    public UsuarioIndicacaoAcaoUsuarioAdapter(Context context, ArrayList<ResponseAcaoAutorizacaoUsuarioIndicado> responseAcaoAutorizacaoUsuarioIndicados) {
        this.context = context;
        this.responseAcaoAutorizacaoUsuarioIndicados = responseAcaoAutorizacaoUsuarioIndicados;
    }

    @Override
    public UsuarioIndicacaoAcaoUsuarioAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.usuario_indicacao_acao_item, parent, false);
        return new UsuarioIndicacaoAcaoUsuarioAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UsuarioIndicacaoAcaoUsuarioAdapter.ViewHolder holder, int position) {
        ResponseAcaoAutorizacaoUsuarioIndicado responseAcaoAutorizacaoUsuarioIndicado = responseAcaoAutorizacaoUsuarioIndicados.get(position);

        holder.dscAcao.setText(responseAcaoAutorizacaoUsuarioIndicado.getDscAcao());

        // Resets the card to full width and content height on each bind.
        RelativeLayout.LayoutParams cardViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        holder.card_view_autorizacoes.setLayoutParams(cardViewParams);

        // Rebuilds this row's spinner table from the cached users, or after fetching them.
        montarCombosUsuarios(holder.viewUsuarios, responseAcaoAutorizacaoUsuarioIndicado);
    }

    @Override
    public int getItemCount() {
        return responseAcaoAutorizacaoUsuarioIndicados.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView dscAcao;

        private TableLayout viewUsuarios;

        private CardView card_view_autorizacoes;

        public ViewHolder(View itemView) {
            super(itemView);

            dscAcao = (TextView) itemView.findViewById(R.id.dscAcao);

            viewUsuarios = (TableLayout) itemView.findViewById(R.id.viewUsuarios);

            card_view_autorizacoes = (CardView) itemView.findViewById(R.id.card_view_autorizacoes);
        }
    }

    /**
     * The context must be a MainActivity. While usuarios is still null, every row bound issues its
     * own request, and the cache is set inside the callback. A recycled row drops the spinners of
     * the action it showed before.
     */
    private void montarCombosUsuarios(TableLayout viewUsuarios, ResponseAcaoAutorizacaoUsuarioIndicado responseAcaoAutorizacaoUsuarioIndicado) {
        MainActivity mainActivity = ((MainActivity)context);

        viewUsuarios.removeAllViews();

        if (usuarios == null) {
            // The request's service hides the loading dialog when it answers.
            mainActivity.showDialog();
            // The lambda parameter shadows the field. The field is set from it so later binds take
            // the cached branch.
            ConsultarUsuariosServices services = new ConsultarUsuariosServices(context, (usuarios) -> {
                this.usuarios = usuarios;

                // Adds one spinner per authorization, in the authorizations' order.
                for (int i = 0; i < responseAcaoAutorizacaoUsuarioIndicado.getAutorizacoes().size(); i++) {

                    viewUsuarios.addView(makeSpinner(responseAcaoAutorizacaoUsuarioIndicado.getAutorizacoes().get(i), usuarios));
                }

                return true;
            });

            RequestConsultarUsuarios request = new RequestConsultarUsuarios();
            request.setToken(mainActivity.getUsuarioLogado().getToken());
            // Users are requested for the logged-in user's company.
            request.setCodEmpresa(mainActivity.getUsuarioLogado().getCodEmpresa());
            services.execute(request);

        } else {
            for (int i = 0; i < responseAcaoAutorizacaoUsuarioIndicado.getAutorizacoes().size(); i++) {

                viewUsuarios.addView(makeSpinner(responseAcaoAutorizacaoUsuarioIndicado.getAutorizacoes().get(i), usuarios));
            }
        }

    }

    /**
     * Each spinner lists the placeholder and then every user's description, so spinner position i
     * maps to usuarios.get(i - 1). For example, picking position 3 stores the code of the third
     * user.
     */
    private Spinner makeSpinner(ResponseAcaoAutorizacaoUsuarioIndicado.Autorizacao autorizacao, ArrayList<CodigoDescricaoModel> usuarios) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, getArray(usuarios));
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        Spinner novoUsuario = new Spinner(context);
        novoUsuario.setAdapter(adapter);
        // The 130 is a raw pixel height, since layout params take sizes in pixels.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 130);
        novoUsuario.setLayoutParams(params);

        novoUsuario.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the "select a user" placeholder
                if (i > 0) {
                    autorizacao.setCodUsuario(usuarios.get(i - 1).getCodigo());
                } else {
                    // Choosing the placeholder clears any earlier pick, so this authorization
                    // fails validation again.
                    autorizacao.setCodUsuario(null);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        return novoUsuario;
    }

    /**
     * Builds the spinner labels: the placeholder at index 0, then descriptions in usuarios order.
     * An empty user list leaves only the placeholder.
     */
    private ArrayList<String> getArray(ArrayList<CodigoDescricaoModel> usuarios) {
        ArrayList<String> retorno = new ArrayList<String>();
        retorno.add("-- Selecione um usuário --");

        for (int i = 0; i < usuarios.size(); i++) {
            retorno.add(usuarios.get(i).getDescricao());
        }

        return retorno;
    }

}
