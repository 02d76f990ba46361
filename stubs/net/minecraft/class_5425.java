// Stand-in for Minecraft's ServerWorldAccess (intermediary class_5425): a world seen from the server side.
package net.minecraft;

public interface class_5425 {}
