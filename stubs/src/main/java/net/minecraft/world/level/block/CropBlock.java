// Stand-in for Minecraft's CropBlock, written from the mod's calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public static final IntegerProperty AGE = IntegerProperty.create("age", 0, 7);
    private final IntegerProperty age;

    public CropBlock(BlockBehaviour.Properties properties) {
        this(properties, AGE);
    }

    /**
     * Beetroots get their 0 to 3 age through this; Minecraft uses a BeetrootBlock subclass.
     */
    protected CropBlock(BlockBehaviour.Properties properties, IntegerProperty age) {
        super(properties);
        this.age = age;
    }

    public int getMaxAge() {
        return age.max();
    }

    public int getAge(BlockState state) {
        return state.getValue(age);
    }

    public boolean isMaxAge(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    public BlockState getStateForAge(int value) {
        return defaultBlockState().setValue(age, value);
    }
}
