// Stand-in for the GN push SDK: only the members UniappPlugin calls.
package io.telbetro;

public interface TelbeTroListener {
    void onRegisterSuccess(String regId);

    void onRegisterFailed(int code, String error);
}
