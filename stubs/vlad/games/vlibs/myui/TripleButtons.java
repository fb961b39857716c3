package vlad.games.vlibs.myui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * Stand-in for the maker's vlibs library (not published): a left arrow, a centre button of the
 * given style and a right arrow. The arrows step an index through min..max, wrapping, and run
 * onChange; a centre click toggles the centre button and runs onCenter.
 */
public class TripleButtons {
    private final int min, max;
    private int currentIndex;
    private final ImageButton btnCenter;
    private final Table table = new Table();

    public TripleButtons(Skin skin, String style, int min, int max, int pad, Runnable onChange, Runnable onCenter) {
        this.min = min;
        this.max = max;
        currentIndex = min;
        btnCenter = new ImageButton(skin, style);
        table.add(arrow(skin, "left", -1, onChange)).pad(pad);
        table.add(btnCenter).pad(pad);
        table.add(arrow(skin, "right", 1, onChange)).pad(pad);
        btnCenter.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onCenter.run();
            }
        });
    }

    private ImageButton arrow(Skin skin, String style, int step, Runnable onChange) {
        ImageButton arrow = new ImageButton(skin, style);
        arrow.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                int next = currentIndex + step;
                currentIndex = next > max ? min : next < min ? max : next;
                onChange.run();
            }
        });
        return arrow;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    public ImageButton getBtnCenter() {
        return btnCenter;
    }

    public Table getTable() {
        return table;
    }
}
