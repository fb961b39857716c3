/*
 * Builds count image buttons in a table and starts a new row after every columns buttons.
 * setSelectedIndex restyles all of them, and foreach moves the shared current index that
 * getCurrentBtn and getCurrentIndexBtn read.
 */
package vlad.games.vlibs.myui;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

/**
 * Stand-in for the maker's vlibs library (not published): count buttons in rows of columns; a
 * click selects one, shown in the select style, and runs onClick.
 */
public class MatrixButtons {
    private final ImageButton.ImageButtonStyle selectStyle, btnStyle;
    private final Array<ImageButton> buttons = new Array<>();
    private final Table table = new Table();
    private int selectedIndex, currentIndex;

    public MatrixButtons(Skin skin, String selectStyle, String btnStyle, int count, int selected, int pad,
                         int columns, Runnable onClick) {
        this.selectStyle = skin.get(selectStyle, ImageButton.ImageButtonStyle.class);
        this.btnStyle = skin.get(btnStyle, ImageButton.ImageButtonStyle.class);
        for (int i = 0; i < count; i++) {
            final int index = i;
            ImageButton button = new ImageButton(this.btnStyle);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    setSelectedIndex(index);
                    onClick.run();
                }
            });
            buttons.add(button);
            table.add(button).pad(pad);
            if ((i + 1) % columns == 0) table.row();
        }
        setSelectedIndex(selected);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        for (int i = 0; i < buttons.size; i++) buttons.get(i).setStyle(i == index ? selectStyle : btnStyle);
    }

    /** Runs r once for each button, that button being the current one meanwhile. */
    public void foreach(Runnable r) {
        for (currentIndex = 0; currentIndex < buttons.size; currentIndex++) r.run();
    }

    public ImageButton getCurrentBtn() {
        return buttons.get(currentIndex);
    }

    public int getCurrentIndexBtn() {
        return currentIndex;
    }

    public Table getTable() {
        return table;
    }
}
