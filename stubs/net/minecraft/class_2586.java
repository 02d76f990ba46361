// Stand-in for Minecraft's BlockEntity (intermediary class_2586): the extra data of a block such as a chest.
package net.minecraft;

public class class_2586 {}
