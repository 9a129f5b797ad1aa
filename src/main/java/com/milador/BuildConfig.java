package com.milador;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drive.driver";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "drive";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.0.2";
  public static final String SOCKET_PORT = "6869";
  public static final String SOCKET_URL = "socket.example";
  public static final String SERVER_URL = "https://admin.example/";
  public static final String BASE_URL = "https://admin.example/v1.0/api/";
}
