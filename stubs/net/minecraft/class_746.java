// Stand-in for Minecraft's ClientPlayerEntity (intermediary class_746): the client's view of its player.
package net.minecraft;

public class class_746 extends class_1657 {
    private final class_3222 source;

    /** Mirrors the server's player of the same profile. */
    public class_746(class_638 world, class_3222 source) {
        super(world, source.method_7334());
        this.source = source;
        tick();
    }

    @Override public java.util.UUID method_5667() { return source.method_5667(); }

    /** Copies position, rotation, velocity, health and game mode from the server player. */
    @Override
    public void tick() {
        method_5808(source.method_23317(), source.method_23318(), source.method_23321(), source.method_36454(), source.method_36455());
        field_6241 = source.field_6241;
        field_6283 = source.field_6283;
        method_18799(source.method_18798());
        method_6033(source.method_6032());
        gameMode = source.getGameMode();
        method_18380(source.method_18376());
        field_6012 = source.field_6012;
    }
}
