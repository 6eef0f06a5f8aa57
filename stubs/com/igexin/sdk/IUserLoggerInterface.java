// Stand-in for the Getui push SDK's logger interface: the SDK writes its log lines here.
package com.igexin.sdk;

public interface IUserLoggerInterface {
    void log(String message);
}
