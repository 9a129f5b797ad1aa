// Stand-in for the AWS Cognito hosted-UI library's AuthHandler (aws-android-sdk-cognitoauth is not served at 2.16.1).
// AWSMobileClient implements it in classes that the JVM links when the client loads; the app signs in with no hosted UI,
// so nothing calls it.
package com.amazonaws.mobileconnectors.cognitoauth.handlers;

public interface AuthHandler {
}
