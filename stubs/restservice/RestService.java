/*
 * Stand-in for the Comb REST service, which cannot be had: a small HTTPS server with HTTP Basic
 * authentication that serves the requests the program makes (OrganisationModel, RemoteResource)
 * as XML, keeps its records in memory, starts from a seed file and gives out its own ids.
 *
 *   java stubs/restservice/RestService.java [PORT [SEED [KEYSTORE]]]
 *
 * defaults: 80, stubs/restservice/seed.xml, target/restservice.p12. The key and certificate
 * (CN=localhost) are made with keytool when the keystore does not exist; clients trust it with
 * -Djavax.net.ssl.trustStore=KEYSTORE -Djavax.net.ssl.trustStorePassword=changeit.
 */
package restservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RestService {

  public static final String PASSWORD = "changeit";

  /** The fields the service stores and serves for each kind of record, in the order it sends them */
  private static final Map<String, String[]> FIELDS = Map.of(
      "user", new String[] { "id", "organisation_id", "first_name", "last_name" },
      "organisation", new String[] { "id", "display_name", "role_id" },
      "unit", new String[] { "id", "res_code", "description" },
      "remote", new String[] { "id", "description", "serial_number" },
      "trigger", new String[] { "id", "trigger_order", "description", "data", "unit_id", "type_of" });

  /** Records by kind; each record holds its served fields and the links the seed gives (login, password, organisation_id, user_id) */
  private final Map<String, List<Map<String, String>>> records = new LinkedHashMap<>();

  private HttpsServer server;

  public RestService(Path seed) throws Exception
  {
    Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed.toFile()).getDocumentElement();
    for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling())
    {
      if (node instanceof Element)
      {
        Element element = (Element) node;
        Map<String, String> record = new LinkedHashMap<>();
        for (int i = 0; i < element.getAttributes().getLength(); i++)
        {
          record.put(element.getAttributes().item(i).getNodeName(), element.getAttributes().item(i).getNodeValue());
        }
        record.putAll(fields(element));
        list(element.getTagName()).add(record);
      }
    }
  }

  public static void main(String[] args) throws Exception
  {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
    Path seed = Path.of(args.length > 1 ? args[1] : "stubs/restservice/seed.xml");
    Path keystore = Path.of(args.length > 2 ? args[2] : "target/restservice.p12");
    new RestService(seed).start(port, keystore);
    System.out.println("Serving HTTPS on port " + port + ", trust store " + keystore.toAbsolutePath());
  }

  public void start(int port, Path keystore) throws Exception
  {
    if (!Files.exists(keystore))
    {
      Files.createDirectories(keystore.toAbsolutePath().getParent());
      Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
          "-genkeypair", "-alias", "restservice", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
          "-dname", "CN=localhost", "-storetype", "PKCS12", "-keystore", keystore.toString(),
          "-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
      if (keytool.waitFor() != 0)
      {
        throw new IOException("keytool could not make " + keystore);
      }
    }
    KeyStore keys = KeyStore.getInstance("PKCS12");
    try (InputStream in = Files.newInputStream(keystore))
    {
      keys.load(in, PASSWORD.toCharArray());
    }
    KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
    keyManagers.init(keys, PASSWORD.toCharArray());
    SSLContext ssl = SSLContext.getInstance("TLS");
    ssl.init(keyManagers.getKeyManagers(), null, null);

    server = HttpsServer.create(new InetSocketAddress(port), 0);
    server.setHttpsConfigurator(new HttpsConfigurator(ssl));
    server.createContext("/", this::handle);
    server.start();
  }

  public void stop()
  {
    server.stop(0);
  }

  private synchronized void handle(HttpExchange exchange) throws IOException
  {
    String method = exchange.getRequestMethod();
    String path = exchange.getRequestURI().getPath();
    byte[] body = exchange.getRequestBody().readAllBytes();
    String answer;
    int status = 200;
    try
    {
      if (authenticatedUser(exchange) == null)
      {
        exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"Authorization\"");
        status = 401;
        answer = "";
      }
      else
      {
        answer = answer(method, path, body);
        if (answer == null)
        {
          status = 404;
          answer = "";
        }
        else if (method.equals("POST"))
        {
          status = 201;
        }
      }
    }
    catch (Exception e)
    {
      status = 400;
      answer = String.valueOf(e);
    }
    System.out.println(method + " " + path + " -> " + status);
    byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/xml");
    exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
    try (OutputStream out = exchange.getResponseBody())
    {
      out.write(bytes);
    }
  }

  /** The user whose login and password the request's Basic credentials give, or null */
  private Map<String, String> authenticatedUser(HttpExchange exchange)
  {
    String header = exchange.getRequestHeaders().getFirst("Authorization");
    if (header == null || !header.startsWith("Basic "))
    {
      return null;
    }
    String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
    Map<String, String> user = find("user", "login", credentials[0]);
    return user != null && credentials.length == 2 && credentials[1].equals(user.get("password")) ? user : null;
  }

  /** The XML answer to a request, or null for a path or record that is not there */
  private String answer(String method, String path, byte[] body) throws Exception
  {
    Matcher m;
    if (method.equals("GET"))
    {
      if ((m = match("/users/([^/]+)", path)) != null)
      {
        return xml("user", find("user", "login", m.group(1)));
      }
      if ((m = match("/tokens/users/(\\d+)/organisations/TRIGGER_MANAGER", path)) != null)
      {
        List<Map<String, String>> organisations = new ArrayList<>();
        for (Map<String, String> token : select("token", "user_id", m.group(1)))
        {
          organisations.add(find("organisation", "id", token.get("organisation_id")));
        }
        return xml("organisations", "organisation", organisations);
      }
      if ((m = match("/organisations/(\\d+)", path)) != null)
      {
        return xml("organisation", find("organisation", "id", m.group(1)));
      }
      if ((m = match("/organisations/(\\d+)/(remotes|units)\\.xml", path)) != null)
      {
        String kind = m.group(2).substring(0, m.group(2).length() - 1);
        return xml(m.group(2), kind, select(kind, "organisation_id", m.group(1)));
      }
      if ((m = match("/organisations/(\\d+)/triggers\\.xml", path)) != null)
      {
        List<Map<String, String>> triggers = new ArrayList<>();
        for (Map<String, String> unit : select("unit", "organisation_id", m.group(1)))
        {
          triggers.addAll(select("trigger", "unit_id", unit.get("id")));
        }
        return xml("triggers", "trigger", triggers);
      }
    }
    else if (method.equals("POST"))
    {
      if ((m = match("/organisations/(\\d+)/(remotes|units)", path)) != null)
      {
        String kind = m.group(2).substring(0, m.group(2).length() - 1);
        return create(kind, body, "organisation_id", m.group(1));
      }
      if ((m = match("/units/(\\d+)/triggers", path)) != null)
      {
        return create("trigger", body, "unit_id", m.group(1));
      }
    }
    else if ((m = match("/(remotes|units|triggers)/(\\d+)", path)) != null)
    {
      String kind = m.group(1).substring(0, m.group(1).length() - 1);
      Map<String, String> record = find(kind, "id", m.group(2));
      if (record == null)
      {
        return null;
      }
      if (method.equals("PUT"))
      {
        Map<String, String> sent = served(kind, parse(body));
        sent.remove("id");
        record.putAll(sent);
        return xml(kind, record);
      }
      if (method.equals("DELETE"))
      {
        list(kind).remove(record);
        // A deleted unit takes its triggers with it, a deleted remote its remote triggers
        list("trigger").removeIf(t -> kind.equals("unit") ? record.get("id").equals(t.get("unit_id"))
            : kind.equals("remote") && "Remote".equals(t.get("type_of")) && record.get("serial_number").equals(t.get("data")));
        return "";
      }
    }
    return null;
  }

  /** Stores a new record from the sent fields, linked to its owner, and answers its address */
  private String create(String kind, byte[] body, String ownerField, String ownerId) throws Exception
  {
    Map<String, String> record = served(kind, parse(body));
    long id = 0;
    for (Map<String, String> existing : list(kind))
    {
      id = Math.max(id, Long.parseLong(existing.get("id")));
    }
    record.put("id", String.valueOf(id + 1));
    record.put(ownerField, ownerId);
    list(kind).add(record);
    return "<url>/" + kind + "s/" + (id + 1) + ".xml</url>";
  }

  private static Matcher match(String pattern, String path)
  {
    Matcher m = Pattern.compile(pattern).matcher(path);
    return m.matches() ? m : null;
  }

  private List<Map<String, String>> list(String kind)
  {
    return records.computeIfAbsent(kind, k -> new ArrayList<>());
  }

  private List<Map<String, String>> select(String kind, String field, String value)
  {
    List<Map<String, String>> selected = new ArrayList<>();
    for (Map<String, String> record : list(kind))
    {
      if (value.equals(record.get(field)))
      {
        selected.add(record);
      }
    }
    return selected;
  }

  private Map<String, String> find(String kind, String field, String value)
  {
    List<Map<String, String>> selected = select(kind, field, value);
    return selected.isEmpty() ? null : selected.get(0);
  }

  /** Only the fields the service stores for that kind; what else was sent, such as status, is dropped */
  private static Map<String, String> served(String kind, Map<String, String> sent)
  {
    Map<String, String> record = new LinkedHashMap<>();
    for (String field : FIELDS.get(kind))
    {
      if (sent.containsKey(field))
      {
        record.put(field, sent.get(field));
      }
    }
    return record;
  }

  private static Map<String, String> parse(byte[] body) throws Exception
  {
    return fields(DocumentBuilderFactory.newInstance().newDocumentBuilder()
        .parse(new java.io.ByteArrayInputStream(body)).getDocumentElement());
  }

  /** The text of an element's direct child elements, by name */
  private static Map<String, String> fields(Element element)
  {
    Map<String, String> fields = new LinkedHashMap<>();
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling())
    {
      if (child instanceof Element)
      {
        fields.put(((Element) child).getTagName(), child.getTextContent());
      }
    }
    return fields;
  }

  private static String xml(String listName, String kind, List<Map<String, String>> records)
  {
    StringBuilder xml = new StringBuilder("<" + listName + ">");
    for (Map<String, String> record : records)
    {
      xml.append(xml(kind, record));
    }
    return xml.append("</" + listName + ">").toString();
  }

  private static String xml(String kind, Map<String, String> record)
  {
    if (record == null)
    {
      return null;
    }
    StringBuilder xml = new StringBuilder("<" + kind + ">");
    for (String field : FIELDS.get(kind))
    {
      if (record.get(field) != null)
      {
        xml.append("<" + field + ">").append(escape(record.get(field))).append("</" + field + ">");
      }
    }
    return xml.append("</" + kind + ">").toString();
  }

  private static String escape(String text)
  {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }
}
