package app.security;

/**
 * 安全组件封装
 */
public interface SecurityService {
  /**
   * Encrypt and decrypt come in pairs, with and without an extra ua string.
   */
  public SignResult sign(SecurityRequest signRequest);

  public byte[] encrypt(byte[] data);
  public byte[] encrypt(byte[] data, final String ua);
  public byte[] decrypt(byte[] data);
  public byte[] decrypt(byte[] data, final String ua);
}
