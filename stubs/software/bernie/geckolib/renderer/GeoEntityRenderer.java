// Stand-in for GeckoLib's GeoEntityRenderer: loads the model's resources and runs the entity's controllers each frame.
package software.bernie.geckolib.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.StringJoiner;
import java.util.WeakHashMap;
import java.util.function.ToDoubleFunction;
import net.minecraft.class_1297;
import net.minecraft.class_2960;
import net.minecraft.class_5617;
import net.minecraft.class_897;
import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.animation.AnimationController;
import software.bernie.geckolib.model.GeoModel;

public class GeoEntityRenderer<T extends class_1297 & GeoEntity> extends class_897<T> {
    /** Class-path resources read so far, by path: parsed JSON for .json files, bytes otherwise. */
    private static final Map<String, Object> RESOURCES = new HashMap<>();

    private final GeoModel<T> model;
    /** Per entity: x, z and age when last seen, and whether it was moving then. */
    private final Map<T, double[]> lastSeen = new WeakHashMap<>();

    public GeoEntityRenderer(class_5617.class_5618 context, GeoModel<T> model) {
        super(context);
        this.model = model;
    }

    /**
     * Draws one frame: reads the model, texture and animation file (failing when one is missing),
     * evaluates each animation controller and gives the animations playing, joined by " + ".
     */
    @Override
    public String render(T entity, float partialTick) {
        resource(model.getModelResource(entity));
        resource(model.getTextureResource(entity));
        class_2960 animationId = model.getAnimationResource(entity);
        JsonElement file = (JsonElement) resource(animationId);
        JsonObject animations = file.isJsonObject() ? file.getAsJsonObject().getAsJsonObject("animations") : null;
        if (animations == null) throw new IllegalStateException(path(animationId) + " has no \"animations\" object");
        ToDoubleFunction<String> lengthOf = name -> {
            JsonElement animation = animations.get(name);
            if (animation == null || !animation.isJsonObject()) {
                throw new IllegalStateException("Animation " + name + " is not in " + path(animationId));
            }
            JsonElement seconds = animation.getAsJsonObject().get("animation_length");
            return seconds == null ? 0.0 : seconds.getAsDouble() * 20.0;
        };
        boolean moving = isMoving(entity);
        StringJoiner playing = new StringJoiner(" + ");
        for (AnimationController<?> controller : entity.getAnimatableInstanceCache().getManager().getControllers()) {
            String name = controller.process(entity.field_6012 + partialTick, moving, lengthOf);
            if (name != null) playing.add(name);
        }
        return playing.toString();
    }

    /**
     * Moving when the limbs would swing: GeckoLib counts a limb swing above 0.15 as moving, and the
     * swing is about four times the blocks walked per tick.
     */
    private boolean isMoving(T entity) {
        double x = entity.method_23317();
        double z = entity.method_23321();
        int age = entity.field_6012;
        double[] seen = lastSeen.get(entity);
        if (seen == null) {
            lastSeen.put(entity, new double[] {x, z, age, 0.0});
            return false;
        }
        if (age != seen[2]) {
            double perTick = Math.hypot(x - seen[0], z - seen[1]) / Math.max(1.0, age - seen[2]);
            seen[0] = x;
            seen[1] = z;
            seen[2] = age;
            seen[3] = perTick * 4.0 > 0.15 ? 1.0 : 0.0;
        }
        return seen[3] != 0.0;
    }

    private static String path(class_2960 id) {
        return "assets/" + id.method_12836() + "/" + id.method_12832();
    }

    private static Object resource(class_2960 id) {
        synchronized (RESOURCES) {
            return RESOURCES.computeIfAbsent(path(id), GeoEntityRenderer::load);
        }
    }

    private static Object load(String path) {
        try (InputStream in = GeoEntityRenderer.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) throw new IllegalStateException("Missing resource " + path + " on the class path");
            byte[] bytes = in.readAllBytes();
            return path.endsWith(".json") ? JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)) : bytes;
        } catch (IOException | JsonParseException e) {
            throw new IllegalStateException("Cannot read " + path, e);
        }
    }
}
