// Stand-in for Minecraft's EquipmentSlot, written from the mod's calls.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    /**
     * Lacks Minecraft's body slot.
     */
    MAINHAND("mainhand", false), OFFHAND("offhand", false), FEET("feet", true), LEGS("legs", true), CHEST("chest", true), HEAD("head", true);

    private final String name;
    private final boolean armor;

    EquipmentSlot(String name, boolean armor) {
        this.name = name;
        this.armor = armor;
    }

    public String getName() {
        return name;
    }

    public boolean isArmor() {
        return armor;
    }
}
