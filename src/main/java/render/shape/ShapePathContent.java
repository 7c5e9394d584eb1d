package render.shape;

import android.graphics.Path;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.content.ShapeTrimPath;

import java.util.ArrayList;
import java.util.List;

/**
 * Caches the shape's path. The cache is dropped whenever the path animation or a simultaneous trim
 * reports a change through b().
 */
public final class ShapePathContent implements PathContent, q1.a_2.a_3 {
    public final LottieDrawable drawable;
    public final Path path = new Path();
    public final q1.l_2 pathAnimation;
    public final boolean mergePaths;
    public final PathTrimmer trimmer = new PathTrimmer();
    public boolean pathValid;

    public ShapePathContent(LottieDrawable drawable, com.airbnb.lottie.model.layer.a_2 layer, u1.l_2 shape) {
        mergePaths = shape.d;
        this.drawable = drawable;
        t1.n_2 shapeData = shape.c;
        pathAnimation = new q1.l_2(shapeData.a);
        layer.d(pathAnimation);
        pathAnimation.a(this);
    }

    @Override public final void b() {
        pathValid = false;
        drawable.invalidateSelf();
    }

    @Override public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        List<ShapeContent> shapeContents = null;
        int i = 0;
        while (i < contentsBefore.size()) {
            Content content = contentsBefore.get(i);
            TrimPathContent trimPath;
            // Only simultaneous trims are collected here. Trims of any other type are ignored by
            // this content.
            if (content instanceof TrimPathContent && (trimPath = (TrimPathContent) content).type == ShapeTrimPath.Type.SIMULTANEOUSLY) {
                trimmer.trims.add(trimPath);  // 添加修整池
                trimPath.addListener(this);  // 绑定 Trim
            } else if (content instanceof ShapeContent) {
                if (shapeContents == null) shapeContents = new ArrayList<>();
                shapeContents.add((ShapeContent) content);
            }
            i++;
        }
        // Stays null when no shape content comes before this one.
        pathAnimation.k = shapeContents;
    }

    @Override public final Path getPath() {
        if (pathValid) return path;
        path.reset();  // 重置
        // With merge paths on, an empty path is returned and marked valid.
        if (mergePaths) {
            pathValid = true;
            return path;
        }
        Path p = (Path) pathAnimation.f();
        // A null value returns the empty path without marking it valid, so the next call tries
        // again.
        if (p == null) return path;
        path.set(p);  // 赋值
        // Set after path.set(), which copies the source's fill type.
        path.setFillType(Path.FillType.EVEN_ODD);
        trimmer.trim(path);
        pathValid = true;  // 状态改变
        return path;
    }
}
