// Stand-in for Fabric Loader's client entry point type; not the real Fabric.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
