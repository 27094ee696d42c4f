/*
 * Plain data holder for one row of the tree view. The row shows the label `text` and the count
 * `quant`, which may be null. `leftSize` is the left margin applied to the row's arrow icon.
 * Document-tree leaves also carry `codArvoreOrganizacional` and `dscArvoreOrganizacional`, which
 * the two short constructors leave as zero and null.
 */
package me.tosafe.scanner.tosafe.customTreeView;

public class IconTreeItem {
    public int icon;
    public String text;
    public int color;
    public int id;
    public int codArvoreOrganizacional;
    public int leftSize;
    public String dscArvoreOrganizacional;
    public Integer quant;

    public IconTreeItem(int id, int icon, String text, int color, int leftSize, Integer quant){
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.id = id;
        this.leftSize = leftSize;
        this.quant =quant;
    }

    public IconTreeItem(int id, int icon, String text, int color, int codArvoreOrganizacional, String dscArvoreOrganizacional, int leftSize, Integer quant){
        this.icon = icon;
        this.text = text;
        this.color = color;
        this.id = id;
        this.codArvoreOrganizacional = codArvoreOrganizacional;
        this.dscArvoreOrganizacional = dscArvoreOrganizacional;
        this.leftSize = leftSize;
        this.quant =quant;
    }

    public IconTreeItem(int icon) {
        this.icon = icon;
    }
}
