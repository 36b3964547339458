/*
 * Stand-in for the remaining calls of the remote service:
 * - the SOAP endpoint of the older service, POST <root>CommonService.svc (SOAP 1.1, the operation
 *   named by SOAPAction): Initialize(account, userPassword) is answered from the users in
 *   seed/account.json, inside <InitializeResponse><InitializeResult>;
 * - /transfer/<path>: GET sends that stored media file with its ETag, and from an offset when the
 *   request has "Range: bytes=N-" (206; a differing If-Match gives 412); POST stores the request
 *   body under that path and replies {"name","size"}.
 */
package com.galderio.standin;

import com.sun.net.httpserver.HttpExchange;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Both handlers run holding the server's monitor, so their reads and writes of its media map are
 * serialized with other code that locks the server; every SOAP reply and fault is wrapped in an
 * envelope by soap.
 */
public class Misc {
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    static void register(final StandInServer s) {
        s.http().createContext("/CommonService.svc", exchange -> {
            synchronized (s) {
                try {
                    Element operation = null;
                    Node body = body(exchange);
                    for (Node n = body == null ? null : body.getFirstChild(); n != null && operation == null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            operation = (Element) n;
                        }
                    }
                    String action = String.valueOf(exchange.getRequestHeaders().getFirst("SOAPAction")).replace("\"", "");
                    if (operation == null || !action.endsWith("/" + operation.getLocalName())) {
                        fault(exchange, "a:ActionNotSupported", "The message with Action '" + action + "' cannot be processed.");
                        return;
                    }
                    Map<String, String> params = new HashMap<>();
                    for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
                        if (n instanceof Element) {
                            params.put(n.getLocalName(), n.getTextContent());
                        }
                    }
                    String name = operation.getLocalName();
                    String result;
                    if (name.equals("Initialize")) {
                        result = initialize(s, params.get("account"), params.get("userPassword")).toString();
                    } else {
                        fault(exchange, "a:ActionNotSupported", "No operation " + name + ".");
                        return;
                    }
                    String ns = operation.getNamespaceURI() == null ? "" : operation.getNamespaceURI();
                    soap(exchange, 200, "<" + name + "Response xmlns=\"" + escape(ns) + "\"><" + name + "Result>"
                            + escape(result) + "</" + name + "Result></" + name + "Response>");
                } catch (Exception e) {
                    fault(exchange, "s:Client", String.valueOf(e));
                }
            }
        });

        s.http().createContext("/transfer/", exchange -> {
            synchronized (s) {
                // URLDecoder does form decoding, so a plus sign in the path becomes a space here,
                // unlike the usual reading of a URL path.
                String name = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring("/transfer/".length()), "UTF-8");
                if (exchange.getRequestMethod().equals("POST")) {
                    byte[] bytes = StandInServer.readAll(exchange.getRequestBody());
                    s.media.put(name, bytes);
                    try {
                        StandInServer.reply(exchange, 200, new JSONObject().put("name", name).put("size", bytes.length).toString());
                    } catch (JSONException e) {
                        StandInServer.reply(exchange, 500, String.valueOf(e));
                    }
                    return;
                }
                byte[] bytes = s.media.get(name);
                if (bytes == null) {
                    StandInServer.reply(exchange, 404, "not found");
                    return;
                }
                String etag = etag(bytes);
                String range = exchange.getRequestHeaders().getFirst("Range");
                String ifMatch = exchange.getRequestHeaders().getFirst("If-Match");
                // Only the open-ended form bytes=N- is honoured; any other Range value gets the
                // whole file with 200, which HTTP lets a server do.
                boolean partial = range != null && range.matches("bytes=\\d+-");
                int from = 0;
                if (partial) {
                    from = Integer.parseInt(range.substring(6, range.length() - 1));
                    // If-Match is checked only on a range request and by plain string equality, so
                    // a plain GET with a stale tag gets 200 and If-Match: * gets 412 here, whereas
                    // HTTP evaluates it on any GET and lets * match.
                    if (ifMatch != null && !ifMatch.equals(etag)) {
                        StandInServer.reply(exchange, 412, "precondition failed");
                        return;
                    }
                    if (from >= bytes.length) {
                        exchange.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                        StandInServer.reply(exchange, 416, "range not satisfiable");
                        return;
                    }
                    exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
                }
                exchange.getResponseHeaders().set("ETag", etag);
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(partial ? 206 : 200, bytes.length - from);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes, from, bytes.length - from);
                }
            }
        });
    }

    /** The older login: the user's own part of the InitializeNew reply. */
    private static JSONObject initialize(StandInServer s, String account, String password) throws JSONException {
        JSONObject user = Account.find(Account.users(s), "ACCOUNT", account);
        if (user == null || !user.getString("PASSWORD").equals(password)) {
            return Account.status("1", "用户名或密码错误");
        }
        return Account.status("0", "登录成功")
                .put("dataUser", new JSONArray().put(new JSONObject().put("ID", user.getString("ID"))
                        .put("USERLEVEL", user.getString("USERLEVEL")).put("RNAME", user.optString("RNAME"))
                        .put("USEDSIZE", user.optLong("USEDSIZE")).put("MAXSIZE", user.optLong("MAXSIZE"))
                        .put("DEFISET", user.optString("DEFISET", "0"))))
                .put("dataRoleList", user.getJSONArray("ROLES"))
                .put("imageUrl", s.mediaUrl());
    }

    private static Node body(HttpExchange exchange) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        byte[] request = StandInServer.readAll(exchange.getRequestBody());
        Element envelope = factory.newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
        return envelope.getElementsByTagNameNS(ENV, "Body").item(0);
    }

    private static void fault(HttpExchange exchange, String code, String message) throws IOException {
        soap(exchange, 500, "<s:Fault><faultcode xmlns:a=\"http://schemas.microsoft.com/ws/2005/05/addressing/none\">" + code
                + "</faultcode><faultstring xml:lang=\"en-US\">" + escape(message) + "</faultstring></s:Fault>");
    }

    private static void soap(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = ("<s:Envelope xmlns:s=\"" + ENV + "\"><s:Body>" + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String etag(byte[] bytes) {
        try {
            return "\"" + new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)).toString(16) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
