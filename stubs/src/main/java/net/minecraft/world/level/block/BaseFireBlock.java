// Stand-in for Minecraft's BaseFireBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class BaseFireBlock extends Block {
    public BaseFireBlock(BlockBehaviour.Properties properties, float fireDamage) {
        super(properties);
    }

    public static BlockState getState(BlockGetter level, BlockPos pos) {
        // Always plain fire; Minecraft picks soul fire above soul-fire bases.
        return Blocks.FIRE.defaultBlockState();
    }
}
