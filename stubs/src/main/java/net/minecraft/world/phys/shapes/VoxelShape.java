// Stand-in for Minecraft 1.20.1: net.minecraft.world.phys.shapes.VoxelShape, with only the members the mod calls.
package net.minecraft.world.phys.shapes;

/** Only the two shapes of the stand-in world: a full cube and nothing. */
public final class VoxelShape {
    public static final VoxelShape BLOCK = new VoxelShape(false);
    public static final VoxelShape EMPTY = new VoxelShape(true);

    private final boolean empty;

    private VoxelShape(boolean empty) {
        this.empty = empty;
    }

    public boolean m_83281_() {
        return empty;
    }
}
