// Stand-in for Epic Fight: yesman.epicfight.api.client.model.MeshPart, with only the members the mod calls.
package yesman.epicfight.api.client.model;

public class MeshPart {
    private boolean hidden;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
