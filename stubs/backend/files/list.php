<html><head><meta charset="utf-8"><title>电商资讯</title></head><body>
<div class="mainnav"><a href="index.php">首页</a> &gt; 电商资讯</div>
<ul>
<li><a href="show.php?classid=1&id=7">双十二备货指南</a></li>
<li><a href="list.php?classid=1&page=2">下一页</a></li>
</ul>
</body></html>
