// Stand-in for Minecraft's RegistryWrapper (intermediary class_7225), with RegistryWrapper.WrapperLookup (class_7874).
package net.minecraft;

public interface class_7225 {
    /** The registries handed to saved data when it is written or read. */
    interface class_7874 {}
}
