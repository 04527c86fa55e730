// Stand-in for the game client's start with Fabric: boots the stand-in loader and prints what the mod registered.
package standin.launch;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public final class FabricStart {
    private FabricStart() {
    }

    public static void main(String[] args) throws Exception {
        FabricLoaderImpl.load(true);
        NeoForgeStart.report();
    }
}
