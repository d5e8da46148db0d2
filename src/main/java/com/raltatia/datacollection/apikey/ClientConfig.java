/*
 * Holds the SDK client credentials and endpoints, filled from an API key stored in shared
 * preferences. fromPreferences reads the key under "key_client_key" and passes it to loadApiKey on
 * one process-wide instance, so every caller shares and overwrites the same fields. loadApiKey
 * first tries parseApiKey, which decrypts the whole key with SecretDecryptor and reads it as JSON.
 * If that throws, it tries an '&'-separated format whose parts are decrypted one by one. If both
 * formats fail, the fields keep their earlier values, which start as null except clientCode.
 */
package com.raltatia.datacollection.apikey;

import android.text.TextUtils;

import com.raltatia.datacollection.ClientCredentials;
import com.raltatia.datacollection.support.AppServices;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientConfig implements ClientSecrets {
  public String clientId;
  public String clientSecret;
  /**
   * Placeholder kept until a key loads; it is the only credential field with a non-null default.
   */
  public String clientCode = "no-client-code-set";
  public String dataUrl;
  public String apiUrl;
  public String hmacKey;
  public final Base64Decoder base64Decoder = new Base64Decoder();
  /**
   * The decryptor shares this decoder, so both key formats decode Base64 the same way.
   */
  public final SecretDecryptor secretDecryptor = new SecretDecryptor(base64Decoder);

  /**
   * Lazy holder: INSTANCE is created when this class is first used, and JVM class initialization
   * runs that once per class loader.
   */
  public static final class ClientConfigHolder {
    public static final ClientConfig INSTANCE = new ClientConfig();
  }

  public static ClientConfig fromPreferences(AppServices appServices) {
    ClientConfig clientConfig = ClientConfig.ClientConfigHolder.INSTANCE;
    // A missing preference gives the empty string, for which loadApiKey skips the '&' fallback.
    String apiKey = appServices.getPreferences().getString("key_client_key", "");
    clientConfig.loadApiKey(apiKey);
    return clientConfig;
  }

  @Override
  public String getClientId() {
    return clientId;
  }

  @Override
  public String getHmacKey() {
    return hmacKey;
  }

  @Override
  public String getDataUrl() {
    return dataUrl;
  }

  @Override
  public String getApiUrl() {
    return apiUrl;
  }

  @Override
  public String getClientSecret() {
    return clientSecret;
  }

  /**
   * Expects decrypted JSON shaped as {client:{hmac,id,secret,code,sentryUrl},
   * endpoints:{api,data}}; every field is required, because getString throws on a missing one.
   * Crypto, Base64 and null failures map to message [1] and JSON failures to [2], so the number
   * shows which stage failed.
   */
  public ClientCredentials parseApiKey(String apiKey) throws ApiKeyException {
    ClientCredentials credentials;
    StringBuilder sb = new StringBuilder();
    sb.append("getRaltaTiaSdkSecretsFromApiKey Called on thread: ");
    sb.append(Thread.currentThread().getName());
    String apiKeyDecrypted;
    try {
      apiKeyDecrypted = secretDecryptor.decrypt(apiKey);
    } catch (NoSuchPaddingException | InvalidAlgorithmParameterException | NoSuchAlgorithmException | IllegalBlockSizeException | BadPaddingException | InvalidKeyException | IllegalArgumentException | NullPointerException error) {
      throw new ApiKeyException("Problem with API KEY [1]. Please make sure you've used the correct one, or contact SDK developer.");
    }

    try {
      JSONObject keyJson = new JSONObject(apiKeyDecrypted);
      JSONObject client = keyJson.getJSONObject("client");
      String hmac = client.getString("hmac");
      String clientId = client.getString("id");
      String clientSecret = client.getString("secret");
      String clientCode = client.getString("code");
      String sentryUrl = client.getString("sentryUrl");
      JSONObject endpoints = keyJson.getJSONObject("endpoints");
      String api = endpoints.getString("api");
      String data = endpoints.getString("data");
      // The constructor order is hmac, id, secret, code, api, data; the fallback path in
      // loadApiKey uses the same order.
      credentials = new ClientCredentials(hmac, clientId, clientSecret, clientCode, api, data);
      // Set separately because the constructor takes only the six values above.
      credentials.sentryUrl = sentryUrl;
    } catch (JSONException exception) {
      throw new ApiKeyException("Problem with API KEY [2]. Please make sure you've used the correct one, or contact SDK developer.");
    }

    return credentials;
  }

  /**
   * Never throws ApiKeyException to its caller; a failure in the first format falls through to the
   * second, and a failure there leaves every field untouched.
   */
  public void loadApiKey(String apiKey) {
    try {
      ClientCredentials credentials = parseApiKey(apiKey);
      clientId = credentials.clientId;
      clientSecret = credentials.clientSecret;
      hmacKey = credentials.hmacKey;
      clientCode = credentials.clientCode;
      String sentryUrl = credentials.sentryUrl;
      dataUrl = credentials.dataUrl;
      apiUrl = credentials.apiUrl;
    } catch (ApiKeyException exception) {
      // Fall back to the '&'-separated key format with separately encrypted values
      if (!TextUtils.isEmpty(apiKey)) {
        ClientCredentials oldClientSecrets;
        try {
          Decoder base64Decoder = this.base64Decoder;
          String key1 = apiKey;
          // Needs at least eight parts: part 0 is the Base64 AES key, and parts 1 to 7 are
          // IV-prefixed ciphertexts for id, secret, hmac, code, api, data and sentry URL. Fewer
          // parts throw ArrayIndexOutOfBoundsException, which the catch below absorbs.
          String[] res = key1.split("&");
          byte[] secretKey = base64Decoder.decode(res[0]);
          byte[] encryptedClientId = base64Decoder.decode(res[1]);
          byte[] encryptedClientSecret = base64Decoder.decode(res[2]);
          byte[] encryptedHmacKey = base64Decoder.decode(res[3]);
          byte[] encryptedClientCode = base64Decoder.decode(res[4]);
          byte[] encryptedApiEndpoint = base64Decoder.decode(res[5]);
          byte[] encryptedDataEndpoint = base64Decoder.decode(res[6]);
          byte[] encryptedSentryUrl = base64Decoder.decode(res[7]);
          SecretDecryptor secretDecryptor = this.secretDecryptor;
          // Each value is decrypted with the same key, and aesDecrypt takes the first 16 bytes of
          // each blob as its IV.
          byte[] clientIdDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedClientId);
          byte[] clientSecretDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedClientSecret);
          byte[] hmacKeyDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedHmacKey);
          byte[] clientCodeDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedClientCode);
          byte[] apiEndpointDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedApiEndpoint);
          byte[] dataEndpointDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedDataEndpoint);
          byte[] sentryUrlDecrypted = secretDecryptor.aesDecrypt(secretKey, encryptedSentryUrl);
          // new String(byte[]) decodes with the platform default charset.
          oldClientSecrets = new ClientCredentials(new String(hmacKeyDecrypted), new String(clientIdDecrypted), new String(clientSecretDecrypted),
              new String(clientCodeDecrypted), new String(apiEndpointDecrypted), new String(dataEndpointDecrypted));
          oldClientSecrets.sentryUrl = new String(sentryUrlDecrypted);
        } catch (Exception error) {
          oldClientSecrets = null;
        }

        if (oldClientSecrets != null) {
          clientId = oldClientSecrets.clientId;
          clientSecret = oldClientSecrets.clientSecret;
          hmacKey = oldClientSecrets.hmacKey;
          clientCode = oldClientSecrets.clientCode;
          String sentryUrl = oldClientSecrets.sentryUrl;
          dataUrl = oldClientSecrets.dataUrl;
          apiUrl = oldClientSecrets.apiUrl;
        }
      }
    }
  }
}
