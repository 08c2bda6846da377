{
  "title": "The Crafter's Facebook Wall",
  "entries": [
    {
      "title": "Workshop photos",
      "alternate": "http://www.facebook.com/sampleuser/posts/1",
      "published": "2012-01-07T12:00:00+00:00",
      "author": {"name": "Sample Crafter"},
      "content": "<p>Photos from the weekend <b>workshop</b>.</p>"
    },
    {
      "title": "New stamps",
      "alternate": "http://www.facebook.com/sampleuser/posts/2",
      "published": "2012-01-05T12:30:00+00:00",
      "author": {"name": "Sample Crafter"},
      "content": "<p>New stamp sets are in the shop.</p>"
    }
  ]
}
