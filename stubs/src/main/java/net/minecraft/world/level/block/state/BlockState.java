// Stand-in for Minecraft 1.20.1: net.minecraft.world.level.block.state.BlockState, with only the members the mod calls.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/** Every block of the stand-in world is either a full solid cube (stone) or empty (air). */
public class BlockState {
    private final Block block;

    public BlockState(Block block) {
        this.block = block;
    }

    public boolean m_60795_() {
        return !block.isSolid();
    }

    public boolean m_60804_(BlockGetter level, BlockPos pos) {
        return block.isSolid();
    }

    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        return block.isSolid();
    }

    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.isSolid() ? VoxelShape.BLOCK : VoxelShape.EMPTY;
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
