// Stand-in for Minecraft 1.20.1: the matrix stack handed to renderers.
package com.mojang.blaze3d.vertex;

public class PoseStack {
}
