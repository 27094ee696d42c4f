/*
 * Stand-in for the 2Safe back end, which can't be had here: a small HTTP server on this machine
 * that serves every call the app makes (the 2Safe API under /api/, the web API used for
 * CredDefense under /webapi/, the update JSON under /update/) and the content of a stored document
 * for the process document viewer. Its state lives in memory, seeded from backend/data.json, and
 * every answer is worked out from that data and from what earlier calls stored.
 * Run alone: see README.md.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendStub {
    /** The port that the app's ws_url, ws_url_api and app_UrlUpdate name. */
    public static final int PORT = 18089;

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> processos = new ArrayList<>();
    private final List<JSONObject> documentos = new ArrayList<>();
    private final Map<Integer, byte[]> conteudos = new HashMap<>();
    private final Map<String, JSONObject> sessoes = new HashMap<>();
    private final Map<String, JSONObject> sessoesWebApi = new HashMap<>();
    private final Map<String, Long> numeradores = new HashMap<>();
    private String versao;

    public BackendStub(int port) throws IOException {
        try (InputStream in = BackendStub.class.getResourceAsStream("data.json")) {
            data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray seed = data.getJSONArray("Processos");
            for (int i = 0; i < seed.length(); i++) {
                processos.add(seed.getJSONObject(i));
            }
            versao = data.getString("Versao");
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        new BackendStub(PORT);
        System.out.println("2Safe back-end stand-in on http://localhost:" + PORT + "/ (users in stubs/backend/resources/backend/data.json)");
    }

    public void stop() {
        server.stop(0);
    }

    /** The version that the update JSON names as the latest one. */
    public synchronized void setVersao(String versao) {
        this.versao = versao;
    }

    public synchronized List<JSONObject> getDocumentos() {
        return new ArrayList<>(documentos);
    }

    public synchronized JSONObject getProcesso(int codProcesso) {
        return processo(codProcesso);
    }

    /** An answer: status, content type and body. */
    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** A refused call: the message goes back as {"Error": message}, or as plain text on the web API. */
    private static class Refused extends Exception {
        final int status;

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Reply reply;
        synchronized (this) {
            try {
                if (path.startsWith("/api/")) {
                    reply = api(path.substring(5), query, body);
                } else if (path.startsWith("/webapi/")) {
                    reply = webApi(path.substring(8), query, body, exchange.getRequestHeaders().getFirst("Authorization"));
                } else if (path.startsWith("/update")) {
                    reply = json(new JSONObject().put("latestVersion", versao)
                            .put("url", "https://play.google.com/store/apps/details?id=me.tosafe.scanner.tosafe"));
                } else {
                    throw new Refused(404, "Rota desconhecida: " + path);
                }
            } catch (Refused e) {
                reply = path.startsWith("/webapi/")
                        ? new Reply(e.status, "text/plain; charset=utf-8", e.getMessage().getBytes(StandardCharsets.UTF_8))
                        : error(e.status, e.getMessage());
            } catch (Exception e) {
                reply = error(400, "Requisição inválida: " + e.getMessage());
            }
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    private Reply api(String route, Map<String, String> q, String body) throws Exception {
        String[] s = route.split("/");
        String r = route.toLowerCase();
        if (r.equals("helper/autenticarusuario")) {
            JSONObject login = new JSONObject(body);
            JSONObject usuario = usuario(login.optString("dscIdentificacaoUsuario"), login.optString("dscSenhaAcesso"));
            if (usuario == null) {
                throw new Refused(401, "Usuário e/ou senha inválidos.");
            }
            String token = UUID.randomUUID().toString();
            sessoes.put(token, usuario);
            JSONObject dados = new JSONObject(usuario.getJSONObject("Permissoes").toString())
                    .put("CodUsuario", usuario.getInt("CodUsuario"))
                    .put("NomUsuario", usuario.getString("NomUsuario"))
                    .put("NomEmpresa", empresa().getString("NomEmpresa"))
                    .put("CodEmpresa", empresa().getInt("CodEmpresa"));
            return json(new JSONObject().put("Token", token).put("Usuario", dados));
        }
        if (r.startsWith("helper/consultararvoreorganizacional/")) {
            usuarioDaEmpresa(s[2], s[3]);
            return json(new JSONObject().put("ArvoreOrganizacional", data.getJSONArray("ArvoreOrganizacional")));
        }
        if (r.startsWith("helper/consultararvoredocumental/")) {
            usuarioDaEmpresa(s[2], s[3]);
            JSONArray arvore = data.getJSONArray("ArvoreDocumental");
            return json(new JSONObject().put("ArvoreDocumental", s.length > 4 ? ramosDoTipo(arvore, Integer.parseInt(s[4])) : arvore));
        }
        if (r.startsWith("helper/consultarcampostipodocumento/")) {
            empresaConhecida(s[3]);
            return json(new JSONObject().put("Campos", camposTipoDocumento(Integer.parseInt(s[2]))));
        }

        JSONObject usuario = sessoes.get(q.get("token"));
        if (usuario == null) {
            throw new Refused(401, "Token inválido ou expirado.");
        }
        if (r.startsWith("tipodocumento/proximonumerador/")) {
            return json(new JSONObject().put("Valor", proximoNumero("D" + s[2] + "/" + s[3], camposTipoDocumento(Integer.parseInt(s[2])), Integer.parseInt(s[3]))));
        }
        if (r.startsWith("tipoprocesso/proximonumerador/")) {
            return json(new JSONObject().put("Valor", proximoNumero("P" + s[2] + "/" + s[3], tipoProcesso(Integer.parseInt(s[2])).getJSONArray("Campos"), Integer.parseInt(s[3]))));
        }
        switch (r) {
            case "documento/capturar":
                return capturar(new JSONObject(body));
            case "tipoprocesso/consultartiposprocessos":
                return json(new JSONObject().put("TiposProcessos", arvoreTiposProcessos(usuario, data.getJSONArray("TiposProcessos"))));
            case "processo/consultarprocessos":
                return consultarProcessos(new JSONObject(body));
            case "processo/consultarpermissoesrecursos":
                return json(new JSONObject().put("Permissoes", usuario.getJSONObject("Recursos")));
            case "tipoprocesso/consultaracoesexigeautorizacaousuarioindicado":
                return acoesComUsuarioIndicado(q);
            case "tipoprocesso/consultarcampos":
                return json(new JSONObject().put("Campos", tipoProcesso(Integer.parseInt(q.get("codTipoProcesso"))).getJSONArray("Campos")));
            case "processo/incluirprocesso":
                return incluirProcesso(new JSONObject(body));
            case "processo/verificaratribuicaopapel": {
                JSONObject processo = processoExistente(q.get("codProcesso"));
                return json(new JSONObject()
                        .put("IndUsuarioPermitido", temPapel(usuario, fase(processo).getInt("CodPapel")))
                        .put("IndAdministradorProcessos", usuario.getJSONObject("Recursos").optBoolean("IndAdministradorProcessos")));
            }
            case "tipoprocesso/consultarfase":
                return json(new JSONObject().put("Fase", faseDoUsuario(usuario, Integer.parseInt(q.get("codTipoProcesso")), Integer.parseInt(q.get("numfase")))));
            case "processo/executaracao":
                return executarAcao(usuario, new JSONObject(body));
            case "tipoprocesso/consultartiposdocumentos":
                return tiposDocumentosProcesso(Integer.parseInt(q.get("codTipoProcesso")));
            case "documento/consultardocumentosprocesso":
                return documentosProcesso(processoExistente(q.get("codProcesso")).getInt("CodProcesso"));
            case "usuario/consultarusuarios": {
                empresaConhecida(q.get("codempresa"));
                JSONArray usuarios = new JSONArray();
                JSONArray todos = data.getJSONArray("Usuarios");
                for (int i = 0; i < todos.length(); i++) {
                    usuarios.put(new JSONObject().put("Codigo", todos.getJSONObject(i).getInt("CodUsuario"))
                            .put("Descricao", todos.getJSONObject(i).getString("NomUsuario")));
                }
                return json(new JSONObject().put("Usuarios", usuarios));
            }
            case "documento/visualizardocumento": {
                int id = Integer.parseInt(q.get("id"));
                for (JSONObject documento : documentos) {
                    if (documento.getInt("Id") == id) {
                        return new Reply(200, documento.getString("ContentType"), conteudos.get(id));
                    }
                }
                throw new Refused(404, "Documento não encontrado.");
            }
            default:
                throw new Refused(404, "Rota desconhecida: " + route);
        }
    }

    private Reply webApi(String route, Map<String, String> q, String body, String authorization) throws Exception {
        String r = route.toLowerCase();
        if (r.equals("usuario/autenticarusuario")) {
            JSONObject usuario = usuario(q.get("dscIdentificacaoUsuario"), q.get("dscSenhaAcesso"));
            if (usuario == null) {
                throw new Refused(401, "Usuário ou senha inválidos.");
            }
            String token = UUID.randomUUID().toString();
            sessoesWebApi.put(token, usuario);
            return json(new JSONObject().put("token", token).put("hash", Integer.toHexString(token.hashCode())));
        }
        JSONObject usuario = authorization == null ? null : sessoesWebApi.get(authorization.replaceFirst("^Bearer ", ""));
        if (usuario == null) {
            throw new Refused(401, "Token inválido ou expirado.");
        }
        if (r.equals("creddefense/validarface")) {
            byte[] imagem = base64(new JSONObject(body).optString("imagem"));
            if (ImageIO.read(new ByteArrayInputStream(imagem)) == null) {
                throw new Refused(400, "Face não reconhecida: a imagem enviada não pôde ser lida.");
            }
            return new Reply(200, "text/plain", new byte[0]);
        }
        if (r.equals("documento/incluirdocumentoclassificado")) {
            JSONObject pedido = new JSONObject(body);
            JSONObject documento = pedido.getJSONObject("Documento");
            String nome = documento.optString("nomArquivo");
            JSONArray indexadores = new JSONArray();
            JSONArray recebidos = pedido.optJSONArray("IndexadoresDocumento");
            for (int i = 0; recebidos != null && i < recebidos.length(); i++) {
                indexadores.put(new JSONObject().put("NomCampo", recebidos.getJSONObject(i).optString("nomCampo"))
                        .put("Valor", recebidos.getJSONObject(i).optString("valCampo")));
            }
            guardarDocumento(documento.opt("codProcesso"), documento.optString("codEstabelecimento"), documento.optString("codTipoDocumento"),
                    nome.toLowerCase().endsWith(".jpg") ? "image/jpeg" : "application/pdf", base64(documento.optString("documento")),
                    indexadores, false).put("IndValidouCredDefense", documento.optBoolean("indValidouCredDefense"));
            return new Reply(200, "text/plain", new byte[0]);
        }
        throw new Refused(404, "Rota desconhecida: " + route);
    }

    private Reply capturar(JSONObject pedido) throws Exception {
        JSONArray campos = pedido.optJSONArray("campos");
        JSONArray indexadores = new JSONArray();
        for (int i = 0; campos != null && i < campos.length(); i++) {
            indexadores.put(new JSONObject().put("NomCampo", campos.getJSONObject(i).optString("NomCampo"))
                    .put("Valor", campos.getJSONObject(i).optString("Valor")));
        }
        guardarDocumento(pedido.opt("codProcesso"), pedido.optString("codEstabelecimento"), pedido.optString("codTipoDocumento"),
                pedido.optString("contentType"), base64(pedido.optString("imagem")), indexadores, pedido.optBoolean("indCapturarSemClassificar"));
        return new Reply(200, "application/json", new byte[0]);
    }

    /**
     * Stores a published document: a classified one needs a known document type and, when it
     * carries index values, every required field of that type; one sent for classification needs
     * only its organization.
     */
    private JSONObject guardarDocumento(Object codProcesso, String codEstabelecimento, String codTipoDocumento, String contentType,
                                        byte[] conteudo, JSONArray valores, boolean semClassificar) throws Exception {
        if (conteudo.length == 0) {
            throw new Refused(400, "O documento está vazio.");
        }
        if (nomEstabelecimento(Integer.parseInt(codEstabelecimento)) == null) {
            throw new Refused(400, "Organização desconhecida.");
        }
        JSONObject processo = codProcesso == null || codProcesso == JSONObject.NULL ? null : processoExistente(codProcesso.toString());
        boolean classificado = !codTipoDocumento.isEmpty() && !codTipoDocumento.equals("null");
        JSONArray indexadores = new JSONArray();
        if (classificado) {
            indexadores = indexadores(camposTipoDocumento(Integer.parseInt(codTipoDocumento)), valores, !semClassificar && valores.length() > 0);
        } else if (!semClassificar) {
            throw new Refused(400, "O tipo de documento é obrigatório.");
        }
        int id = documentos.size() + 1;
        JSONObject documento = new JSONObject()
                .put("Id", id)
                .put("CodDocumento", classificado ? id : 0)
                .put("CodDocumentoNaoClassificado", classificado ? 0 : id)
                .put("CodProcesso", processo == null ? JSONObject.NULL : processo.getInt("CodProcesso"))
                .put("CodEstabelecimento", Integer.parseInt(codEstabelecimento))
                .put("CodTipoDocumento", classificado ? Integer.parseInt(codTipoDocumento) : 0)
                .put("DscTipoDocumento", classificado ? dscTipoDocumento(Integer.parseInt(codTipoDocumento)) : "Não classificado")
                .put("CodSituacao", classificado ? "C" : "N")
                .put("ContentType", contentType.isEmpty() ? "application/pdf" : contentType)
                .put("DthCaptura", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19))
                .put("Indexadores", indexadores);
        documentos.add(documento);
        conteudos.put(id, conteudo);
        return documento;
    }

    /**
     * The given values ({NomCampo, Valor}) laid on a type's fields as {ChvIndexador, ValIndexador}.
     * With obrigatorios, a required field without a value refuses the call.
     */
    private JSONArray indexadores(JSONArray campos, JSONArray valores, boolean obrigatorios) throws Exception {
        JSONArray indexadores = new JSONArray();
        for (int i = 0; i < campos.length(); i++) {
            JSONObject campo = campos.getJSONObject(i);
            String valor = "";
            for (int j = 0; valores != null && j < valores.length(); j++) {
                if (campo.getString("NomCampo").equals(valores.getJSONObject(j).optString("NomCampo"))) {
                    valor = valores.getJSONObject(j).optString("Valor").trim();
                }
            }
            if (valor.isEmpty()) {
                if (obrigatorios && campo.optBoolean("IndObrigatorio")) {
                    throw new Refused(400, "O campo " + campo.getString("DscLabelCampo") + " é obrigatório.");
                }
                continue;
            }
            indexadores.put(new JSONObject()
                    .put("NumOrdem", campo.optInt("NumOrdem"))
                    .put("CodCampo", campo.getInt("CodCampo"))
                    .put("ChvIndexador", campo.getString("DscLabelCampo"))
                    .put("ValIndexador", valor)
                    .put("CodTipoCampo", campo.getString("CodTipoCampo"))
                    .put("CodLista", campo.optInt("CodLista"))
                    .put("CodEmpresa", empresa().getInt("CodEmpresa")));
        }
        return indexadores;
    }

    private Reply consultarProcessos(JSONObject filtro) throws Exception {
        int tamanho = data.getInt("TamanhoPagina");
        int pagina = Math.max(1, filtro.optInt("numPagina"));
        List<JSONObject> doTipo = new ArrayList<>();
        for (JSONObject processo : processos) {
            if (processo.getInt("CodTipoProcesso") == filtro.optInt("codTipoProcesso")
                    && (filtro.isNull("codEstabelecimento") || processo.getInt("CodEstabelecimento") == filtro.optInt("codEstabelecimento"))) {
                doTipo.add(processo);
            }
        }
        doTipo.sort((a, b) -> b.optInt("CodProcesso") - a.optInt("CodProcesso"));
        JSONArray pagina_ = new JSONArray();
        for (int i = (pagina - 1) * tamanho; i < Math.min(doTipo.size(), pagina * tamanho); i++) {
            pagina_.put(resumo(doTipo.get(i)));
        }
        return json(new JSONObject().put("Processos", pagina_));
    }

    /** A process as consultarProcessos lists it. */
    private JSONObject resumo(JSONObject processo) throws Exception {
        JSONObject tipo = tipoProcesso(processo.getInt("CodTipoProcesso"));
        JSONArray indexadores = indexadores(tipo.getJSONArray("Campos"), processo.getJSONArray("Indexadores"), false);
        StringBuilder dscIndexadores = new StringBuilder();
        for (int i = 0; i < indexadores.length(); i++) {
            JSONObject indexador = indexadores.getJSONObject(i).put("CodEstabelecimento", processo.getInt("CodEstabelecimento"));
            dscIndexadores.append(i == 0 ? "" : "\n").append(indexador.getString("ChvIndexador")).append(": ").append(indexador.getString("ValIndexador"));
        }
        int qtdDocumentos = 0;
        for (JSONObject documento : documentos) {
            qtdDocumentos += documento.optInt("CodProcesso") == processo.getInt("CodProcesso") ? 1 : 0;
        }
        long dias = Duration.between(LocalDateTime.parse(processo.getString("DthAbertura")), LocalDateTime.now()).toDays();
        return new JSONObject()
                .put("CodProcesso", processo.getInt("CodProcesso"))
                .put("CodTipoProcesso", tipo.getInt("CodTipoProcesso"))
                .put("DscTipoProcesso", tipo.getString("DscTipoProcesso"))
                .put("CodEstabelecimento", processo.getInt("CodEstabelecimento"))
                .put("NomEstabelecimento", nomEstabelecimento(processo.getInt("CodEstabelecimento")))
                .put("CodSituacao", processo.getString("CodSituacao"))
                .put("DscTempoAbertura", dias + " dias")
                .put("DscTempoFase", dias + " dias")
                .put("NumFase", processo.getInt("NumFase"))
                .put("NomFase", fase(processo).getString("NomFase"))
                .put("QtdDocumentos", qtdDocumentos)
                .put("QtdObservacoes", processo.optJSONArray("Observacoes") == null ? 0 : processo.getJSONArray("Observacoes").length())
                .put("DscIndexadores", dscIndexadores.toString())
                .put("PapeisAtribuidos", new JSONArray())
                .put("Indexadores", indexadores);
    }

    /**
     * The actions that ask for indicated users: of one action, or of the whole type. An action
     * whose users the process already holds asks for none.
     */
    private Reply acoesComUsuarioIndicado(Map<String, String> q) throws Exception {
        String codProcesso = q.getOrDefault("codProcesso", "");
        JSONObject processo = codProcesso.isEmpty() ? null : processoExistente(codProcesso);
        String codTipo = q.getOrDefault("codTipoProcesso", "");
        JSONObject tipo = tipoProcesso(processo != null ? processo.getInt("CodTipoProcesso") : Integer.parseInt(codTipo));
        String codAcao = q.getOrDefault("codAcao", "");
        JSONArray acoes = new JSONArray();
        JSONArray fases = tipo.getJSONArray("Fases");
        for (int i = 0; i < fases.length(); i++) {
            JSONArray acoesFase = fases.getJSONObject(i).getJSONArray("Acoes");
            for (int j = 0; j < acoesFase.length(); j++) {
                JSONObject acao = acoesFase.getJSONObject(j);
                int quantidade = acao.optInt("QtdUsuariosIndicados");
                boolean indicada = processo != null && processo.optJSONObject("Indicacoes") != null
                        && processo.getJSONObject("Indicacoes").has(String.valueOf(acao.getInt("CodAcao")));
                if (quantidade == 0 || indicada || (!codAcao.isEmpty() && acao.getInt("CodAcao") != Integer.parseInt(codAcao))) {
                    continue;
                }
                JSONArray autorizacoes = new JSONArray();
                for (int k = 1; k <= quantidade; k++) {
                    autorizacoes.put(new JSONObject().put("NumSequencia", k).put("CodUsuario", 0));
                }
                acoes.put(new JSONObject().put("CodAcao", acao.getInt("CodAcao")).put("DscAcao", acao.getString("DscAcao")).put("Autorizacoes", autorizacoes));
            }
        }
        return json(new JSONObject().put("Acoes", acoes));
    }

    private Reply incluirProcesso(JSONObject pedido) throws Exception {
        JSONObject tipo = tipoProcesso(pedido.getInt("codTipoProcesso"));
        if (nomEstabelecimento(pedido.optInt("codEstabelecimento")) == null) {
            throw new Refused(400, "Organização desconhecida.");
        }
        JSONArray campos = pedido.optJSONArray("campos");
        indexadores(tipo.getJSONArray("Campos"), campos, true);
        int codigo = 0;
        for (JSONObject processo : processos) {
            codigo = Math.max(codigo, processo.getInt("CodProcesso"));
        }
        JSONObject processo = new JSONObject()
                .put("CodProcesso", codigo + 1)
                .put("CodTipoProcesso", tipo.getInt("CodTipoProcesso"))
                .put("CodEstabelecimento", pedido.getInt("codEstabelecimento"))
                .put("NumFase", tipo.getJSONArray("Fases").getJSONObject(0).getInt("NumFase"))
                .put("CodSituacao", "A")
                .put("DthAbertura", LocalDateTime.now().format(DateTimeFormatter.ISO_LOCAL_DATE_TIME).substring(0, 19))
                .put("Indexadores", campos == null ? new JSONArray() : campos)
                .put("Indicacoes", indicacoes(pedido.optJSONArray("acoesIndicacaoUsuarioAutorizacao")));
        processos.add(processo);
        return json(new JSONObject().put("CodProcesso", codigo + 1));
    }

    /** The indicated users the app sends, by action: {"1001": [2]}. A slot without a user refuses. */
    private JSONObject indicacoes(JSONArray acoes) throws Exception {
        JSONObject indicacoes = new JSONObject();
        for (int i = 0; acoes != null && i < acoes.length(); i++) {
            JSONArray autorizacoes = acoes.getJSONObject(i).getJSONArray("autorizacoes");
            JSONArray usuarios = new JSONArray();
            for (int j = 0; j < autorizacoes.length(); j++) {
                int codUsuario = autorizacoes.getJSONObject(j).optInt("codUsuario");
                if (codUsuario == 0) {
                    throw new Refused(400, "É obrigatório a indicação de todos os usuários.");
                }
                usuarios.put(codUsuario);
            }
            indicacoes.put(String.valueOf(acoes.getJSONObject(i).getInt("codAcao")), usuarios);
        }
        return indicacoes;
    }

    private Reply executarAcao(JSONObject usuario, JSONObject pedido) throws Exception {
        JSONObject processo = processoExistente(String.valueOf(pedido.getInt("codProcesso")));
        JSONObject fase = fase(processo);
        JSONObject acao = null;
        JSONArray acoes = fase.getJSONArray("Acoes");
        for (int i = 0; i < acoes.length(); i++) {
            if (acoes.getJSONObject(i).getInt("CodAcao") == pedido.getInt("codAcao")) {
                acao = acoes.getJSONObject(i);
            }
        }
        if (acao == null) {
            throw new Refused(400, "Ação não disponível na fase atual do processo.");
        }
        if (!temPapel(usuario, acao.optInt("CodPapel", fase.getInt("CodPapel")))) {
            throw new Refused(403, "Usuário sem permissão para executar esta ação.");
        }
        String observacao = pedido.optString("dscObservacao").trim();
        if (acao.optBoolean("IndExigeObservacao") && observacao.isEmpty()) {
            throw new Refused(400, "A observação é obrigatória para esta ação.");
        }
        String codAcao = String.valueOf(acao.getInt("CodAcao"));
        JSONObject indicacoes = processo.optJSONObject("Indicacoes") == null ? new JSONObject() : processo.getJSONObject("Indicacoes");
        JSONObject novas = indicacoes(pedido.optJSONArray("acoesIndicacaoUsuarioAutorizacao"));
        if (novas.has(codAcao)) {
            indicacoes.put(codAcao, novas.getJSONArray(codAcao));
        }
        if (acao.optInt("QtdUsuariosIndicados") > 0 && (!indicacoes.has(codAcao) || indicacoes.getJSONArray(codAcao).length() < acao.getInt("QtdUsuariosIndicados"))) {
            throw new Refused(400, "Esta ação exige a indicação de usuários.");
        }
        processo.put("Indicacoes", indicacoes)
                .put("NumFase", acao.getInt("NumFaseDestino"))
                .put("CodSituacao", acao.getString("CodSituacaoDestino"));
        if (!observacao.isEmpty()) {
            if (processo.optJSONArray("Observacoes") == null) {
                processo.put("Observacoes", new JSONArray());
            }
            processo.getJSONArray("Observacoes").put(observacao);
        }
        return json(new JSONObject());
    }

    /** A phase as ConsultarFase answers it for this user. */
    private JSONObject faseDoUsuario(JSONObject usuario, int codTipoProcesso, int numFase) throws Exception {
        JSONArray fases = tipoProcesso(codTipoProcesso).getJSONArray("Fases");
        for (int i = 0; i < fases.length(); i++) {
            JSONObject fase = fases.getJSONObject(i);
            if (fase.getInt("NumFase") != numFase) {
                continue;
            }
            boolean papel = temPapel(usuario, fase.getInt("CodPapel"));
            JSONArray acoes = new JSONArray();
            for (int j = 0; j < fase.getJSONArray("Acoes").length(); j++) {
                JSONObject acao = fase.getJSONArray("Acoes").getJSONObject(j);
                acoes.put(new JSONObject()
                        .put("CodAcao", acao.getInt("CodAcao"))
                        .put("DscAcao", acao.getString("DscAcao"))
                        .put("NumFaseDestino", acao.getInt("NumFaseDestino"))
                        .put("CodSituacaoDestino", acao.getString("CodSituacaoDestino"))
                        .put("NumOrdem", acao.getInt("NumOrdem"))
                        .put("IndExigeAutorizacao", acao.optBoolean("IndExigeAutorizacao"))
                        .put("IndExigeObservacao", acao.optBoolean("IndExigeObservacao"))
                        .put("IndAtribuirPapel", false)
                        .put("IndDesatribuirPapel", false)
                        .put("IndAcaoPermitidaUsuario", temPapel(usuario, acao.optInt("CodPapel", fase.getInt("CodPapel")))));
            }
            return new JSONObject()
                    .put("NumFase", numFase)
                    .put("NomFase", fase.getString("NomFase"))
                    .put("CodPapel", fase.getInt("CodPapel"))
                    .put("DscPapel", dscPapel(fase.getInt("CodPapel")))
                    .put("IndPermiteCapturarDocumento", fase.optBoolean("IndPermiteCapturarDocumento"))
                    .put("IndCapturaPermitidaUsuario", fase.optBoolean("IndPermiteCapturarDocumento") && papel)
                    .put("IndPermiteEditarIndexadores", false)
                    .put("IndEdicaoIndexadoresPermitidaUsuario", false)
                    .put("IndPermiteExcluirDocumento", false)
                    .put("Acoes", acoes);
        }
        throw new Refused(400, "Fase desconhecida.");
    }

    private Reply tiposDocumentosProcesso(int codTipoProcesso) throws Exception {
        JSONArray tipos = tipoProcesso(codTipoProcesso).getJSONArray("TiposDocumentos");
        JSONArray resposta = new JSONArray();
        for (int i = 0; i < tipos.length(); i++) {
            JSONObject tipo = new JSONObject(tipos.getJSONObject(i).toString());
            resposta.put(tipo.put("DscTipoDocumento", dscTipoDocumento(tipo.getInt("CodTipoDocumento"))));
        }
        return json(new JSONObject().put("TiposDocumentos", resposta));
    }

    private Reply documentosProcesso(int codProcesso) throws Exception {
        JSONArray resposta = new JSONArray();
        for (JSONObject documento : documentos) {
            if (documento.optInt("CodProcesso") != codProcesso) {
                continue;
            }
            resposta.put(new JSONObject()
                    .put("Id", documento.getInt("Id"))
                    .put("CodDocumento", documento.getInt("CodDocumento"))
                    .put("CodDocumentoNaoClassificado", documento.getInt("CodDocumentoNaoClassificado"))
                    .put("CodTipoDocumento", documento.getInt("CodTipoDocumento"))
                    .put("DscTipoDocumento", documento.getString("DscTipoDocumento"))
                    .put("CodSituacao", documento.getString("CodSituacao"))
                    .put("DscTempoAbertura", documento.getString("DthCaptura"))
                    .put("CodMimeType", 0)
                    .put("DscMimeType", documento.getString("ContentType"))
                    .put("DscTipoDispositivo", "Mobile")
                    .put("Indexadores", documento.getJSONArray("Indexadores")));
        }
        return json(new JSONObject().put("Documentos", resposta));
    }

    /** The next number of a numerator field, counted per type and field from the field's ValSeguinte. */
    private long proximoNumero(String chave, JSONArray campos, int codCampo) throws Exception {
        for (int i = 0; i < campos.length(); i++) {
            JSONObject numerador = campos.getJSONObject(i).optJSONObject("Numerador");
            if (campos.getJSONObject(i).getInt("CodCampo") == codCampo && numerador != null) {
                long valor = numeradores.getOrDefault(chave, numerador.getLong("ValSeguinte"));
                if (valor > numerador.getLong("ValMaximo")) {
                    throw new Refused(400, "O numerador chegou ao valor máximo.");
                }
                numeradores.put(chave, valor + numerador.optInt("QtdIncremento", 1));
                return valor;
            }
        }
        throw new Refused(400, "Campo sem numerador.");
    }

    /**
     * The process-type tree as the app lists it, without the types' fields, documents and phases:
     * the types in which the user holds the role of some phase, and the branches that hold them.
     */
    private JSONArray arvoreTiposProcessos(JSONObject usuario, JSONArray tipos) throws JSONException {
        JSONArray arvore = new JSONArray();
        for (int i = 0; i < tipos.length(); i++) {
            JSONObject tipo = tipos.getJSONObject(i);
            JSONArray filhos = tipo.getBoolean("IndFolha") ? new JSONArray() : arvoreTiposProcessos(usuario, tipo.getJSONArray("TiposProcessos"));
            boolean visivel = filhos.length() > 0;
            for (int j = 0; tipo.getBoolean("IndFolha") && j < tipo.getJSONArray("Fases").length(); j++) {
                visivel |= temPapel(usuario, tipo.getJSONArray("Fases").getJSONObject(j).getInt("CodPapel"));
            }
            if (visivel) {
                arvore.put(new JSONObject()
                        .put("CodTipoProcesso", tipo.getInt("CodTipoProcesso"))
                        .put("DscTipoProcesso", tipo.getString("DscTipoProcesso"))
                        .put("IndFolha", tipo.getBoolean("IndFolha"))
                        .put("TiposProcessos", filhos));
            }
        }
        return arvore;
    }

    /** The branches of the document tree that hold the given type. */
    private JSONArray ramosDoTipo(JSONArray itens, int codTipoDocumento) throws JSONException {
        JSONArray ramos = new JSONArray();
        for (int i = 0; i < itens.length(); i++) {
            JSONObject item = itens.getJSONObject(i);
            JSONArray filhos = ramosDoTipo(item.getJSONArray("Itens"), codTipoDocumento);
            if (item.getInt("CodTipoDocumento") == codTipoDocumento || filhos.length() > 0) {
                ramos.put(new JSONObject(item.toString()).put("Itens", filhos));
            }
        }
        return ramos;
    }

    private JSONObject usuario(String login, String senha) throws JSONException {
        JSONArray usuarios = data.getJSONArray("Usuarios");
        for (int i = 0; i < usuarios.length(); i++) {
            JSONObject usuario = usuarios.getJSONObject(i);
            if (usuario.getString("Login").equalsIgnoreCase(login) && usuario.getString("Senha").equals(senha)) {
                return usuario;
            }
        }
        return null;
    }

    private void usuarioDaEmpresa(String codUsuario, String codEmpresa) throws Exception {
        JSONArray usuarios = data.getJSONArray("Usuarios");
        for (int i = 0; i < usuarios.length(); i++) {
            if (usuarios.getJSONObject(i).getInt("CodUsuario") == Integer.parseInt(codUsuario)
                    && empresa().getInt("CodEmpresa") == Integer.parseInt(codEmpresa)) {
                return;
            }
        }
        throw new Refused(400, "Usuário desconhecido nesta empresa.");
    }

    private boolean temPapel(JSONObject usuario, int codPapel) throws JSONException {
        JSONArray papeis = usuario.getJSONArray("Papeis");
        for (int i = 0; i < papeis.length(); i++) {
            if (papeis.getInt(i) == codPapel) {
                return true;
            }
        }
        return false;
    }

    private String dscPapel(int codPapel) throws JSONException {
        JSONArray papeis = data.getJSONArray("Papeis");
        for (int i = 0; i < papeis.length(); i++) {
            if (papeis.getJSONObject(i).getInt("CodPapel") == codPapel) {
                return papeis.getJSONObject(i).getString("DscPapel");
            }
        }
        return "";
    }

    private JSONObject empresa() throws JSONException {
        return data.getJSONObject("Empresa");
    }

    private void empresaConhecida(String codEmpresa) throws Exception {
        if (Integer.parseInt(codEmpresa) != empresa().getInt("CodEmpresa")) {
            throw new Refused(400, "Empresa desconhecida.");
        }
    }

    private JSONArray camposTipoDocumento(int codTipoDocumento) throws Exception {
        JSONArray campos = data.getJSONObject("CamposTipoDocumento").optJSONArray(String.valueOf(codTipoDocumento));
        if (campos == null) {
            throw new Refused(400, "Tipo de documento desconhecido.");
        }
        return campos;
    }

    private String dscTipoDocumento(int codTipoDocumento) throws Exception {
        String dsc = procurar(data.getJSONArray("ArvoreDocumental"), "CodTipoDocumento", codTipoDocumento);
        if (dsc == null) {
            throw new Refused(400, "Tipo de documento desconhecido.");
        }
        return dsc;
    }

    private String nomEstabelecimento(int codEstabelecimento) throws JSONException {
        return codEstabelecimento == 0 ? null : procurar(data.getJSONArray("ArvoreOrganizacional"), "CodEstabelecimento", codEstabelecimento);
    }

    /** The DscItem of the tree item whose key holds the value. */
    private String procurar(JSONArray itens, String chave, int valor) throws JSONException {
        for (int i = 0; i < itens.length(); i++) {
            JSONObject item = itens.getJSONObject(i);
            String achado = item.getInt(chave) == valor ? item.getString("DscItem") : procurar(item.getJSONArray("Itens"), chave, valor);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private JSONObject tipoProcesso(int codTipoProcesso) throws Exception {
        JSONObject tipo = tipoProcesso(data.getJSONArray("TiposProcessos"), codTipoProcesso);
        if (tipo == null || !tipo.getBoolean("IndFolha")) {
            throw new Refused(400, "Tipo de processo desconhecido.");
        }
        return tipo;
    }

    private JSONObject tipoProcesso(JSONArray tipos, int codTipoProcesso) throws JSONException {
        for (int i = 0; tipos != null && i < tipos.length(); i++) {
            JSONObject tipo = tipos.getJSONObject(i);
            JSONObject achado = tipo.getInt("CodTipoProcesso") == codTipoProcesso ? tipo : tipoProcesso(tipo.optJSONArray("TiposProcessos"), codTipoProcesso);
            if (achado != null) {
                return achado;
            }
        }
        return null;
    }

    private JSONObject processo(int codProcesso) {
        for (JSONObject processo : processos) {
            if (processo.optInt("CodProcesso") == codProcesso) {
                return processo;
            }
        }
        return null;
    }

    private JSONObject processoExistente(String codProcesso) throws Refused {
        JSONObject processo = codProcesso == null || codProcesso.isEmpty() ? null : processo(Integer.parseInt(codProcesso));
        if (processo == null) {
            throw new Refused(400, "Processo não encontrado.");
        }
        return processo;
    }

    private JSONObject fase(JSONObject processo) throws Exception {
        JSONArray fases = tipoProcesso(processo.getInt("CodTipoProcesso")).getJSONArray("Fases");
        for (int i = 0; i < fases.length(); i++) {
            if (fases.getJSONObject(i).getInt("NumFase") == processo.getInt("NumFase")) {
                return fases.getJSONObject(i);
            }
        }
        throw new Refused(400, "Fase desconhecida.");
    }

    private static byte[] base64(String text) throws Refused {
        try {
            return Base64.getMimeDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            throw new Refused(400, "O arquivo enviado não está em Base64.");
        }
    }

    private static Reply json(JSONObject json) {
        return new Reply(200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        try {
            return new Reply(status, "application/json; charset=utf-8", new JSONObject().put("Error", message).toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
