// Stand-in for Epic Fight: yesman.epicfight.client.particle.EntityAfterimageParticle, with only the members the mod calls.
package yesman.epicfight.client.particle;

import net.minecraft.client.particle.TextureSheetParticle;

public class EntityAfterimageParticle extends TextureSheetParticle {
}
